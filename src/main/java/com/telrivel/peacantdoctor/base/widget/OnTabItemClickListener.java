package com.telrivel.peacantdoctor.base.widget;

import com.telrivel.peacantdoctor.base.model.TabInfo;

/**
 * Told which tab of a BaseTabItemView was tapped.
 */
public interface OnTabItemClickListener {
    void onTabItemClick(BaseTabItemView view, TabInfo item);
}
