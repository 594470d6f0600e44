/*
 * Supplies province rows to a BaseRefreshAdapter list: createCardView returns a new
 * SelectProvinceCardView for every type argument, and that card's setInfo shows a province's name
 * while a tap on it opens the city screen.
 */
package com.telrivel.peacantdoctor.base.widget.select.adapter;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.select.widget.SelectProvinceCardView;
import com.telrivel.peacantdoctor.base.widget.select.model.ProvinceModel;

public class ProvinceAdapter extends BaseRefreshAdapter<ProvinceModel> {

    public ProvinceAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int type) {
        return new SelectProvinceCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView card, Object info) {

    }
}
