package com.telrivel.peacantdoctor.base.widget;

import android.view.View;

/**
 * Hands a tap on a BaseTabItemView to its callback with the tab it shows.
 */
class TabItemClickListener implements View.OnClickListener {

    private final BaseTabItemView view;

    TabItemClickListener(BaseTabItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.callback != null) {
            view.callback.onTabItemClick(view, view.item);
        }
    }
}
