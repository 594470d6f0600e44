// Stand-in for the Umeng push SDK (not served by any registry): a push message parsed from its
// JSON. The app's own payload is the "custom" string of the message's "body" object (or of the
// message itself when it has no body).
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String custom;

    public UMessage(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        custom = (body != null ? body : json).optString("custom", null);
    }
}
