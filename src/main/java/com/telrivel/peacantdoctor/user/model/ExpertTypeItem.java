package com.telrivel.peacantdoctor.user.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An expert type, {"k", "v"} like ExpertTypeModel; passed back to the caller as a Serializable.
 */
public class ExpertTypeItem implements Serializable {
    public int id = 0;
    public String name = "";

    public ExpertTypeItem() {
    }

    public ExpertTypeItem(JSONObject json) {
        try {
            id = json.optInt("k", 0);
            name = json.optString("v", "");
        } catch (Exception ex) {
        }
    }
}
