/*
 * Builds return-detail cards for a refresh list of ReturnDetailModel items. Every view type gets
 * the same card class, and binding adds nothing to it.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.store.expert.model.ReturnDetailModel;
import com.telrivel.peacantdoctor.store.expert.widget.ReturnDetailCardView;

public class ReturnDetailAdapter extends BaseRefreshAdapter<ReturnDetailModel> {


    public ReturnDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        // The viewType is ignored, so all rows share one card class.
        return new ReturnDetailCardView(context);
    }

    /**
     * Left empty: the position and data are not applied to the card here.
     */
    @Override
    protected void bindCardView(int position, BaseCardView baseCardView, Object data) {
    }

}
