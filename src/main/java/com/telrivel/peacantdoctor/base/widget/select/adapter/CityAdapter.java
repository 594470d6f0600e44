/*
 * Supplies city rows to a BaseRefreshAdapter list: createCardView returns a new SelectCityCardView
 * whatever the type argument is, and that card's setInfo shows a city's name while a tap on it
 * opens the district screen.
 */
package com.telrivel.peacantdoctor.base.widget.select.adapter;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.select.widget.SelectCityCardView;
import com.telrivel.peacantdoctor.base.widget.select.model.CityModel;

public class CityAdapter extends BaseRefreshAdapter<CityModel> {

    public CityAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int type) {
        return new SelectCityCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView card, Object info) {

    }
}
