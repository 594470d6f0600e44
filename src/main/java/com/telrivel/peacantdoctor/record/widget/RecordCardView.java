/*
 * Shows one RecordModel as a list card and opens the submit screen when tapped. BaseCardView
 * inflates the layout given by getLayoutId, initViews binds three text views and puts this
 * listener on the inner view, and setInfo fills them from the record. A tap starts
 * RecordSubmitActivity with the stored record as an extra, so setInfo has to run before a tap or
 * the extra carries null.
 */
package com.telrivel.peacantdoctor.record.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.record.model.RecordModel;
import com.telrivel.peacantdoctor.record.ui.RecordSubmitActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class RecordCardView extends BaseCardView implements View.OnClickListener {
    private BaseTextView nameView;
    private BaseTextView priceView;
    private BaseTextView specificationView;

    /**
     * Set only by setInfo and handed whole to the submit screen, so RecordModel must be a type
     * putExtra accepts.
     */
    private RecordModel record;

    public RecordCardView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        nameView = (BaseTextView) findView(R.id.name);
        priceView = (BaseTextView) findView(R.id.price);
        specificationView = (BaseTextView) findView(R.id.specification);

        getInnerView().setOnClickListener(this);
    }

    @Override
    public void setInfo(Object o) {
        // Any other type is ignored, which leaves the previous record and texts showing.
        if (!(o instanceof RecordModel))
            return;
        record = (RecordModel) o;
        nameView.setText(record.name);
        // The red placeholder appears only when both rebate and price are zero; e.g. price 12.5
        // with rebate 0 still prints "12.5 返 0".
        if (record.rebate == 0 && record.price == 0d) {
            priceView.setText("未录入返利");
            priceView.setTextColor(getResources().getColor(R.color.master_text_color_red));
        } else {
            priceView.setText(String.format("%s 返 %s", record.price, record.rebate));
            priceView.setTextColor(getResources().getColor(R.color.master_text_color_2));
        }
        // A null or empty specification gets a blue placeholder. Each branch sets its own color,
        // so a card filled again with a different record does not keep the earlier color.
        if (TextUtils.isEmpty(record.specification)) {
            specificationView.setText("未录入规格");
            specificationView.setTextColor(getResources().getColor(R.color.master_text_color_blue));
        } else {
            specificationView.setText(String.format("规格:%s ", record.specification));
            specificationView.setTextColor(getResources().getColor(R.color.master_text_color_2));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cardview_record;
    }

    @Override
    public void onClick(View v) {
        // ignore repeated fast clicks
        if (RequestThrottle.isRapidClick())
            return;
        if (getInnerView() == v) {
            Intent intent = new Intent(getContext(), RecordSubmitActivity.class);
            intent.putExtra("BUNDLE_RecordModel", record);
            getContext().startActivity(intent);
        }
    }
}
