/*
 * Handles the server reply to a cancel request sent by CancelOrderClickListener, and reaches
 * through that listener into OrderDetailActivity. On success, parseBody copies the returned state
 * into the activity's shared order. showMessage then toasts, refreshes and hides the button bar,
 * and posts an EventBus event that depends on cancelType.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.order.event.OrderHolder;
import com.telrivel.peacantdoctor.mall.order.event.PayStateUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

class CancelOrderCallback extends ApiResponse {

    final CancelOrderClickListener listener;

    CancelOrderCallback(CancelOrderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        listener.activity.hideLoading();
    }

    @Override
    public void showMessage(String message, boolean showResError) {
        super.showMessage(message, showResError);
        // errNo is a base-class field; zero counts as success, and any other value only hides the
        // loading indicator.
        if (errNo == 0) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("订单取消成功");
            toast.show();
            listener.activity.updateActionButtons();
            // Runs after updateActionButtons, so the bar stays hidden even for states where that
            // method would show it.
            listener.activity.buttonBar.setVisibility(View.GONE);
            // Type 0 comes from the secondary button, which is visible only in state 0. Type 1
            // comes from the primary button in state 1, so the updated order is posted instead.
            if (listener.cancelType == 0)
                EventBus.getDefault().post(new PayStateUpdateEvent());
            else
                EventBus.getDefault().post(new OrderHolder(listener.activity.order));
        }
        listener.activity.hideLoading();
    }

    @Override
    public void parseBody(JSONObject body, boolean hasNext) throws JSONException {
        super.parseBody(body, hasNext);
        if (errNo == 0) {
            listener.activity.order.state = body.optInt("state");
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
        listener.activity.showLoading();
    }
}
