package com.telrivel.peacantdoctor.article.model;

import com.telrivel.peacantdoctor.utils.TimeUtils;

import org.json.JSONObject;

/**
 * A favourite article of the user: the article id, its text and the time it was added.
 */
public class FavoModel {

    public int id;
    public String content = "";
    private long createTime;

    public FavoModel(JSONObject json) {
        try {
            id = json.optInt("id");
            content = json.optString("title", "");
            createTime = json.optLong("ctime");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTimeText() {
        return TimeUtils.formatTime(createTime);
    }
}
