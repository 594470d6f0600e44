package com.telrivel.peacantdoctor.sms.model;

import com.telrivel.peacantdoctor.utils.TimeUtils;

import org.json.JSONObject;

/**
 * One SMS sent through the app: to whom (toOther), what, and when.
 */
public class SmsMessage {
    public String id = "";
    public String toOther = "";
    public String content = "";
    public long createTime;

    public SmsMessage() {
    }

    public SmsMessage(JSONObject json) {
        try {
            id = json.optString("id", "");
            toOther = json.optString("receiver", "");
            content = json.optString("content", "");
            createTime = json.optLong("ctime");
        } catch (Exception e) {
        }
    }

    /**
     * The line under the message: when it was sent.
     */
    public String getDetail() {
        return TimeUtils.formatTime(createTime);
    }
}
