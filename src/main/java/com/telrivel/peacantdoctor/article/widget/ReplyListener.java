/*
 * Callback that receives a reply target's name and comment id.
 */
package com.telrivel.peacantdoctor.article.widget;

public interface ReplyListener {

    public void onReply(String to, String reply_id);
}
