package com.telrivel.peacantdoctor.hongbao.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A red packet offered in the question list ("hongbao"). The ticket opens it; the open answer
 * fills hongbaoId, money and wish.
 */
public class HongbaoModel {
    public String ticket = "";
    public String title = "";
    public String senderName = "";
    public String avatar = "";
    public String hongbaoId = "";
    public String money = "";
    public String wish = "";

    public HongbaoModel() {
    }

    public void parseFromJson(JSONObject object) {
        try {
            ticket = object.optString("ticket", "");
            title = object.optString("title", "");
            senderName = object.optString("name", "");
            avatar = object.optString("avatar", "");
        } catch (Exception e) {
        }
    }

    /**
     * Only a packet with a ticket can be opened.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(ticket);
    }

    /**
     * The open answer names an amount above zero for a win.
     */
    public boolean hasWon() {
        try {
            return Double.parseDouble(money) > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
