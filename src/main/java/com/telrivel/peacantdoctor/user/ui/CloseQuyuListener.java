package com.telrivel.peacantdoctor.user.ui;

import android.view.View;

import com.telrivel.peacantdoctor.user.model.ExpertQuyuItem;
import com.telrivel.peacantdoctor.user.widget.QuyuButtonView;

/**
 * Close button of a selected area chip: removes the chip and its area from the selection.
 */
class CloseQuyuListener implements View.OnClickListener {
    private final ExpertQuyuActivity activity;
    private final QuyuButtonView view;
    private final ExpertQuyuItem item;

    CloseQuyuListener(ExpertQuyuActivity activity, QuyuButtonView view, ExpertQuyuItem item) {
        this.activity = activity;
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        activity.selectedList.remove(item);
        activity.flowLayout.removeView(view);
    }
}
