package com.telrivel.peacantdoctor.check.model;

import org.json.JSONObject;

/**
 * One fertiliser registration record of the look-up.
 */
public class HuaFeiModel {

    public String name = "";
    public String author = "";
    public String content = "";
    public String contentDetail = "";
    public String type = "";
    public String producePlace = "";
    public String source = "";
    public String publishTime = "";

    public HuaFeiModel(JSONObject json) {
        try {
            name = json.optString("name", "");
            author = json.optString("author", "");
            content = json.optString("content", "");
            contentDetail = json.optString("content_detail", "");
            type = json.optString("type", "");
            producePlace = json.optString("produce_place", "");
            source = json.optString("source", "");
            publishTime = json.optString("publish_time", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
