package com.telrivel.peacantdoctor.question.model;

import org.json.JSONObject;

/**
 * A contact that can be invited as a friend. status 1 means already invited or a friend.
 */
public class AddFriendModel {
    public int uid;
    public int status;
    public int friendCount;
    public String avatarUrl = "";
    public String name = "";
    public String remark = "";

    public AddFriendModel() {
    }

    public AddFriendModel(JSONObject json) {
        if (json != null) {
            uid = json.optInt("uid");
            status = json.optInt("status");
            friendCount = json.optInt("friendcount");
            avatarUrl = json.optString("avatar", "");
            name = json.optString("nickname", "");
            remark = json.optString("remark", "");
        }
    }
}
