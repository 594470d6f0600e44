/*
 * List card for a district: setInfo stores the DistrictModel and shows its name. A tap posts a
 * DistrictEvent on the default EventBus instead of opening a screen, so subscribers decide what
 * happens next. Rapid clicks, taps with no district bound and clicks from other views are all
 * ignored.
 */
package com.telrivel.peacantdoctor.base.widget.select.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.select.event.DistrictEvent;
import com.telrivel.peacantdoctor.base.widget.select.model.DistrictModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;

import org.greenrobot.eventbus.EventBus;

public class SelectDistrictCardView extends BaseCardView implements View.OnClickListener {

    private TextView nameView;
    private DistrictModel district;

    public SelectDistrictCardView(Context context) {
        this(context, null);
    }

    public SelectDistrictCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectDistrictCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        nameView = (TextView) findView(R.id.text);
        // The listener is set on the inner view to match the identity check in onClick.
        getInnerView().setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return 2131362005;
    }

    @Override
    public void onClick(View view) {
        if(!RequestThrottle.isRapidClick() && district != null) {
            if(view == getInnerView()) {
                // The event carries the model itself, so subscribers can reach its city and
                // province through the back-references.
                EventBus.getDefault().post(new DistrictEvent(district));
            }
        }
    }

    @Override
    public void setInfo(Object data) {

        if(data instanceof DistrictModel) {
            district = (DistrictModel) data;
            nameView.setText(district.name);
        }
        else {
            // Data that is not a district clears the field, which stops posting but leaves the
            // shown text as it was.
            district = null;
        }
    }
}
