package com.telrivel.peacantdoctor.store.expert.ui;

import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;

/**
 * Response of DepositActivity's withdrawal: on success it tells the amount and closes the screen.
 */
class WithdrawCallback extends ApiResponse {
    final DepositActivity activity;
    final String money;

    WithdrawCallback(DepositActivity activity, String money) {
        this.activity = activity;
        this.money = money;
    }

    @Override
    public void showMessage(String message, boolean localCache) {
        super.showMessage(message, localCache);
        if (errNo == 0) {
            ToastHelper.getInstance().setText(String.format("提现%s元申请成功", money)).show();
            activity.finish();
        }
    }
}
