package com.telrivel.peacantdoctor.store.expert.model;

import org.json.JSONObject;

/**
 * The pay link of an order, shared to WeChat for someone else to pay.
 */
public class OrderAliapyModel {
    public String title;
    public String content;
    public String icon;
    public String url;

    public OrderAliapyModel(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            title = object.optString("title");
            content = object.optString("content");
            icon = object.optString("icon");
            url = object.optString("url");
        } catch (Exception e) {
        }
    }
}
