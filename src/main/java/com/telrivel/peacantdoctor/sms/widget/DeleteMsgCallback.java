package com.telrivel.peacantdoctor.sms.widget;

import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;

/**
 * Response of deleting a sent SMS; the card is already gone, so only the outcome is told.
 */
class DeleteMsgCallback extends ApiResponse {
    private final SmsCardView card;

    DeleteMsgCallback(SmsCardView card) {
        this.card = card;
    }

    @Override
    public void showMessage(String message, boolean fromCache) {
        super.showMessage(message, fromCache);
        if (errNo == 0) {
            ToastHelper.getInstance().setText("删除成功").show();
        }
    }
}
