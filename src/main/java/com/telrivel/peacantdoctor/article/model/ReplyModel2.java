package com.telrivel.peacantdoctor.article.model;

import com.telrivel.peacantdoctor.user.model.UserModel;

import org.json.JSONObject;

/**
 * A reply inside an article comment: its author and text.
 */
public class ReplyModel2 {

    public int id;
    public UserModel user;
    public String content = "";

    public ReplyModel2(JSONObject json) {
        try {
            id = json.optInt("id");
            content = json.optString("content", "");
            JSONObject userJson = json.optJSONObject("uinfo");
            if (userJson != null) {
                user = new UserModel(userJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
