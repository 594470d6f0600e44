package com.telrivel.peacantdoctor.msg.model;

import com.telrivel.peacantdoctor.utils.TimeUtils;

import org.json.JSONObject;

/**
 * One message of the user's message list. type picks the screen a tap opens (see MsgCardView):
 * id and relatedId are the question, reply or article ids that screen needs.
 */
public class MsgModel {
    public int id;
    public int relatedId;
    public int type;
    public int status;
    public int replyUid;
    public int askerId;
    public String replyerName = "";
    public String title = "";
    public String summary = "";
    public String content = "";
    public String url = "";
    /**
     * Creation time in seconds; also the paging cursor ("pretime") of the next page.
     */
    public long time;

    public MsgModel() {
    }

    public MsgModel(JSONObject json) {
        try {
            id = json.optInt("id");
            relatedId = json.optInt("rid");
            type = json.optInt("type");
            status = json.optInt("status");
            replyUid = json.optInt("ruid");
            askerId = json.optInt("auid");
            replyerName = json.optString("rname", "");
            title = json.optString("title", "");
            summary = json.optString("summary", "");
            content = json.optString("content", "");
            url = json.optString("url", "");
            time = json.optLong("ctime");
        } catch (Exception e) {
        }
    }

    public String getDisplayTime() {
        return TimeUtils.formatTime(time);
    }
}
