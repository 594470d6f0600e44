package com.telrivel.peacantdoctor.base.widget.refreshlayout;

import android.content.Context;

/**
 * The card adapter of the store screens: a BaseRefreshAdapter under the name they use.
 */
public abstract class BaseCardAdapter<ItemModel> extends BaseRefreshAdapter<ItemModel> {

    public BaseCardAdapter(Context context) {
        super(context);
    }
}
