/*
 * List card for a province: setInfo stores the ProvinceModel and shows its name, and a tap opens
 * SelectCityActivity. The province name is passed under "BUNDLE_PRIVINCE", the same key
 * SelectCityCardView uses. Rapid clicks, taps with no province bound and clicks from other views
 * are ignored.
 */
package com.telrivel.peacantdoctor.base.widget.select.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.select.SelectCityActivity;
import com.telrivel.peacantdoctor.base.widget.select.model.ProvinceModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;

public class SelectProvinceCardView extends BaseCardView implements View.OnClickListener {

    private TextView nameView;
    private ProvinceModel province;

    public SelectProvinceCardView(Context context) {
        this(context, null);
    }

    public SelectProvinceCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectProvinceCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        nameView = (TextView) findView(R.id.text);
        // The inner view receives the clicks, and onClick compares against it.
        getInnerView().setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return 2131362005;
    }

    @Override
    public void onClick(View view) {
        if(!RequestThrottle.isRapidClick() && province != null) {
            if(view == getInnerView()) {
                Intent intent = new Intent(getContext(), SelectCityActivity.class);
                // Only the name is passed, so the city screen has to find the province again by
                // that name.
                intent.putExtra("BUNDLE_PRIVINCE", province.name);
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void setInfo(Object data) {

        if(data instanceof ProvinceModel) {
            province = (ProvinceModel) data;
            nameView.setText(province.name);
        }
        else {
            // Anything other than a ProvinceModel clears the field so taps do nothing, while the
            // text view keeps its previous name.
            province = null;
        }
    }
}
