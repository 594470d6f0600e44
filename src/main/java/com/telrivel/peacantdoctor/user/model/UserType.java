package com.telrivel.peacantdoctor.user.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A user type as the user picks it, {"k", "v"} like UserTypeModel; a negative id means none.
 */
public class UserType implements Serializable {
    public int id = -1;
    public String name = "";

    public UserType() {
    }

    public UserType(JSONObject json) {
        try {
            id = json.optInt("k", -1);
            name = json.optString("v", "");
        } catch (Exception ex) {
        }
    }
}
