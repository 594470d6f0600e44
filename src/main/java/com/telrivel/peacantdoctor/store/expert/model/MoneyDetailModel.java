package com.telrivel.peacantdoctor.store.expert.model;

import org.json.JSONObject;

/**
 * One entry of the money details, with the totals of the list; an empty list gets one entry with
 * empty set.
 */
public class MoneyDetailModel {
    public String title;
    public long time;
    public String money;
    public String total;
    public String drawMoney;
    public boolean empty;

    public MoneyDetailModel() {
    }

    public MoneyDetailModel(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            title = object.optString("title");
            time = object.optLong("ctime");
            money = object.optString("money");
        } catch (Exception e) {
        }
    }
}
