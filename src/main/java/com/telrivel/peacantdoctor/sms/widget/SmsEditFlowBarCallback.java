package com.telrivel.peacantdoctor.sms.widget;

/**
 * Told which message card the edit, delete or copy action of SmsEditFlowBar was chosen for.
 */
public interface SmsEditFlowBarCallback {
    void onEditClick(SmsCardView cardView);

    void onDeleteClick(SmsCardView cardView);

    void onCopyClick(SmsCardView cardView);
}
