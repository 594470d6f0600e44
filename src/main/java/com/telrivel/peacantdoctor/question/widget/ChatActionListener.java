/*
 * Callback contract a host implements to receive chat actions such as evaluation, address picking,
 * text input, JSON data and picture requests. Three of its six callbacks carry the id of the
 * message the action belongs to.
 */
package com.telrivel.peacantdoctor.question.widget;

import com.telrivel.peacantdoctor.question.model.ChatModel;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;

import org.json.JSONObject;

public interface ChatActionListener {
    void onEvaluateRequested();

    void onAddressSelected(int msgId, AddressModel item);

    void onTextSubmitted(int msgId, String text);

    void onJsonReceived(JSONObject data);

    void onPicturesRequested(ChatModel chat);

    void onAddressRequested(int msgId);
}
