/*
 * Supplies district rows to a BaseRefreshAdapter list: createCardView returns a new
 * SelectDistrictCardView for every type argument, and that card's setInfo shows a district's name
 * while a tap posts a DistrictEvent on the default EventBus.
 */
package com.telrivel.peacantdoctor.base.widget.select.adapter;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.select.widget.SelectDistrictCardView;
import com.telrivel.peacantdoctor.base.widget.select.model.DistrictModel;

public class DistrictAdapter extends BaseRefreshAdapter<DistrictModel> {

    public DistrictAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int type) {
        return new SelectDistrictCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView card, Object info) {

    }
}
