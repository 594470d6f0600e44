/*
 * List card for a city: setInfo stores the CityModel and shows its name, and a tap opens
 * SelectDistrictActivity with the city and province names as extras. A click is ignored when
 * RequestThrottle reports a rapid click, when no city is bound, or when it comes from a view other
 * than the inner view.
 */
package com.telrivel.peacantdoctor.base.widget.select.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.select.SelectDistrictActivity;
import com.telrivel.peacantdoctor.base.widget.select.model.CityModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;

public class SelectCityCardView extends BaseCardView implements View.OnClickListener {

    private TextView nameView;
    private CityModel city;

    public SelectCityCardView(Context context) {
        this(context, null);
    }

    public SelectCityCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectCityCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        nameView = (TextView) findView(R.id.text);
        // The whole inner view is the click target, and onClick checks for it by identity.
        getInnerView().setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        // The city, district and province cards all return the same layout id, so the three share
        // one row layout holding R.id.text.
        return 2131362005;
    }

    @Override
    public void onClick(View view) {
        if(!RequestThrottle.isRapidClick() && city != null) {
            if(view == getInnerView()) {
                Intent intent = new Intent(getContext(), SelectDistrictActivity.class);
                intent.putExtra("BUNDLE_CITY", city.name);
                // The province name comes through the city's back-reference, which ProvinceModel
                // fills in when it builds its cities.
                intent.putExtra("BUNDLE_PRIVINCE", city.province.name);
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void setInfo(Object data) {

        if(data instanceof CityModel) {
            city = (CityModel) data;
            nameView.setText(city.name);
        }
        else {
            // Any other data clears the city so later taps do nothing, but the old name stays on
            // screen.
            city = null;
        }
    }
}
