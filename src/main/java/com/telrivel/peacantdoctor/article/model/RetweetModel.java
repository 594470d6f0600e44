package com.telrivel.peacantdoctor.article.model;

import org.json.JSONObject;

/**
 * One row of a comment's reply list: the reply as a comment, and the reply it answers, if any.
 */
public class RetweetModel {

    public ArticleCmtModel comment;
    public ReplyModel2 reply;

    public RetweetModel(JSONObject json) {
        comment = new ArticleCmtModel(json);
        JSONObject replyJson = json == null ? null : json.optJSONObject("reply");
        if (replyJson != null) {
            reply = new ReplyModel2(replyJson);
        }
    }
}
