/*
 * Requires implementers to build a JSONObject of themselves, possibly throwing JSONException.
 */
package se.valreria.objectmodel.Interface;

import org.json.JSONException;
import org.json.JSONObject;

public interface BaseImplementation {
    JSONObject toJson() throws JSONException;
}
