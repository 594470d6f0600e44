package com.telrivel.peacantdoctor.user.model;

import org.json.JSONObject;

/**
 * One sign-in reward: its title, the bonus, and status 0 (to claim), 1 (claimed) or -1 (missed).
 */
public class SignDetailItem {
    public int id;
    public String title = "";
    public int bonus;
    public int status;

    public SignDetailItem() {
    }

    public SignDetailItem(JSONObject json) {
        try {
            id = json.optInt("id");
            title = json.optString("title", "");
            bonus = json.optInt("bonus");
            status = json.optInt("status");
        } catch (Exception ex) {
        }
    }
}
