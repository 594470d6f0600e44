/*
 * Confirm handler of the cancel dialog: it closes the dialog and sends an OrderCancelRequest with
 * the activity's orderId as "id". It passes itself to CancelOrderCallback, which reads activity
 * and cancelType from these fields.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.view.View;

import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.order.request.OrderCancelRequest;
import com.telrivel.peacantdoctor.store.expert.widget.EmptyHintDialog;

class CancelOrderClickListener implements View.OnClickListener {
    final OrderDetailActivity activity;
    final EmptyHintDialog dialog;
    final int cancelType;

    CancelOrderClickListener(OrderDetailActivity activity, EmptyHintDialog dialog, int cancelType) {
        this.activity = activity;
        this.dialog = dialog;
        this.cancelType = cancelType;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        ApiRequest request = new OrderCancelRequest();
        request.addParam("id", "" + activity.orderId);
        activity.pageHelper.request(request, new CancelOrderCallback(this));
    }
}
