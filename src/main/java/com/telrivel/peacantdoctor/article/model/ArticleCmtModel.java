package com.telrivel.peacantdoctor.article.model;

import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A comment on an article with its author, counts and the first replies.
 */
public class ArticleCmtModel {

    public int id;
    /**
     * Set by the list screen, not parsed.
     */
    public int articleId;
    public UserModel user = new UserModel();
    public String content = "";
    private long createTime;
    public int likeCount;
    public int replyCount;
    public ArrayList<ReplyModel2> replies = new ArrayList<>();

    public ArticleCmtModel(JSONObject json) {
        try {
            id = json.optInt("id");
            content = json.optString("content", "");
            createTime = json.optLong("ctime");
            likeCount = json.optInt("zancount");
            replyCount = json.optInt("replycount");
            JSONObject userJson = json.optJSONObject("uinfo");
            if (userJson != null) {
                user = new UserModel(userJson);
            }
            JSONArray array = json.optJSONArray("replies");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    replies.add(new ReplyModel2(array.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTimeText() {
        return TimeUtils.formatTime(createTime);
    }
}
