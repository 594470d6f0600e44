package com.telrivel.peacantdoctor.user.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A person in a friend list: a popular or searched user (uid, name, avatar, rel), or a phone
 * contact (name, phone, pinyin) that the server matches to an account (accountName, relation).
 */
public class FriendModel {
    public int uid;
    public String name = "";
    public String avatar = "";
    public String avatarUrl = "";
    /**
     * Follow state of a listed user: 2 and 4 show a status label, other values a follow button.
     */
    public int rel;

    public String phone = "";
    public String pinyin = "";
    public String initials = "";
    public String sortLetter = "";
    /**
     * 0: the contact has no account (invite); other values as rel.
     */
    public int relation;
    public String accountName = "";
    public String tag = "";
    public boolean showTag;
    public String group = "";
    public boolean isFirstInGroup;

    public FriendModel() {
    }

    public FriendModel(JSONObject json) {
        parse(json);
    }

    public void parse(JSONObject json) {
        try {
            uid = json.optInt("id");
            name = json.optString("name", "");
            avatarUrl = json.optString("portraitThumb", "");
            avatar = avatarUrl;
            rel = json.optInt("rel");
        } catch (Exception ex) {
        }
    }

    /**
     * Fills the account part of a phone contact from the server's match; the local name, phone
     * and pinyin stay.
     */
    public void updateFromJson(JSONObject json) {
        try {
            uid = json.optInt("id", uid);
            accountName = json.optString("name", "");
            avatar = json.optString("portraitThumb", "");
            avatarUrl = avatar;
            relation = json.optInt("rel");
            rel = relation;
            tag = json.optString("tag", "");
            showTag = !TextUtils.isEmpty(tag);
            group = json.optString("group", "");
        } catch (Exception ex) {
        }
    }
}
