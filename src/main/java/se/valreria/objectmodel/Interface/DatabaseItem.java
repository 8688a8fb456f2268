/*
 * Requires implementers to expose their data as an Android ContentValues map.
 */
package se.valreria.objectmodel.Interface;

import android.content.ContentValues;

public interface DatabaseItem {
    ContentValues getContentValues();
}
