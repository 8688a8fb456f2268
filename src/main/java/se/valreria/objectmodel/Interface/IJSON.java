/*
 * Pairs producing a JSONObject with reading one back into an untyped Object.
 */
package se.valreria.objectmodel.Interface;

import org.json.JSONObject;

public interface IJSON {

    JSONObject getJSONObject();
    Object parseJSON(JSONObject object);
}
