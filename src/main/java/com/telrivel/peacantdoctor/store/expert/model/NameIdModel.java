/*
 * Holds a name and an id read from a JSON object, each set to an empty string when its key is
 * absent.
 */
package com.telrivel.peacantdoctor.store.expert.model;

import org.json.JSONObject;

public class NameIdModel {
    public String name;
    public String id;

    public NameIdModel(JSONObject obj) {
        {
            try {
                name = obj.optString("name", "");
                id = obj.optString("id", "");
            } catch (Exception e) {
            }
        }
    }
}
