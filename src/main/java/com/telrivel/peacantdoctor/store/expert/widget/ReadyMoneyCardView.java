/*
 * Shows one ReadyMoneyModel entry (name, code, an amount split into integer and decimal parts, and
 * a validity period) and lets the user toggle its selection. Statuses 1 to 3 get an inactive style
 * and a status icon. Any other status gets the active style, and only status 0 toggles. A
 * ReadyMoneyListener, given only through the two-argument constructor, receives each toggle and
 * decides via isMultiSelect whether the check icon is shown.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.ReadyMoneyModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class ReadyMoneyCardView extends BaseCardView implements View.OnClickListener{
    private ImageView stateIcon;
    private TextView amountView;
    private TextView decimalView;
    private TextView nameView;
    private TextView codeView;
    private TextView periodView;
    private ImageView checkIcon;
    private RelativeLayout rootLayout;
    private TextView labelView;

    private ReadyMoneyModel model;

    /**
     * Null for cards built with the AttributeSet constructors. updateCheckIcon calls it without a
     * check, so such cards must only be bound to statuses 1 to 3.
     */
    private ReadyMoneyListener listener;

    public ReadyMoneyCardView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ReadyMoneyCardView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    public ReadyMoneyCardView(Context context, ReadyMoneyListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout)findView(2131231600);
        nameView = (TextView)findView(2131231595);
        amountView = (TextView)findView(2131231602);
        decimalView = (TextView)findView(2131231598);
        codeView = (TextView)findView(2131231597);
        periodView = (TextView)findView(2131231604);
        labelView = (TextView)findView(2131231599);
        stateIcon = (ImageView)findView(2131231601);
        checkIcon = (ImageView)findView(2131231740);

        // Unlike the other cards, the click listener is set once here rather than on each setInfo.
        getInnerView().setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return 2131362001;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if(v == getInnerView()) {
            // only items with status 0 can be toggled
            if(model != null && listener != null && model.status == 0) {
                // The flag is flipped on the shared model itself, so the selection lives in the
                // model and survives rebinding. The icon is redrawn before the listener hears
                // about the change.
                model.selected = !model.selected;
                updateCheckIcon();
                listener.onReadyMoneySelected(model);
            }
        }
    }

    @Override
    public void setInfo(Object info) {
        if (!(info instanceof ReadyMoneyModel)) {
            return;
        }
        model = (ReadyMoneyModel) info;

        nameView.setText(model.name == null ? "" : model.name);
        codeView.setText(model.code == null ? "" : model.code);
        // Concatenation with "" turns the value into text. For example, amountInteger 12 and
        // amountDecimal 50 display as 12 and .50.
        amountView.setText("" + model.amountInteger);
        decimalView.setText(String.format(".%s", model.amountDecimal));
        // A null start or end date prints as empty text around the dash.
        periodView.setText(String.format("使用日期：%s—%s",model.startDate == null ? "" : model.startDate, model.endDate == null ? "" : model.endDate));

        // Statuses 1–3 get the inactive style and a per-status icon, with status 3 falling to the
        // last icon. The check icon is hidden on this branch.
        if(model.status == 1 || model.status == 2 || model.status == 3) {
            stateIcon.setVisibility(View.VISIBLE);
            checkIcon.setVisibility(View.GONE);
            rootLayout.setBackgroundResource(2131165297);
            nameView.setTextColor(getResources().getColor(2131034189));
            labelView.setTextColor(getResources().getColor(2131034189));
            decimalView.setTextColor(getResources().getColor(2131034189));
            amountView.setTextColor(getResources().getColor(2131034189));
            if(model.status == 1) {
                stateIcon.setImageResource(2131165484);
            } else if (model.status == 2) {
                stateIcon.setImageResource(2131165485);
            } else {
                stateIcon.setImageResource(2131165483);
            }
        } else {
            // The check icon's visibility is left to updateCheckIcon on this branch.
            stateIcon.setVisibility(View.GONE);
            rootLayout.setBackgroundResource(2131165296);
            nameView.setTextColor(getResources().getColor(2131034188));
            labelView.setTextColor(getResources().getColor(2131034192));
            decimalView.setTextColor(getResources().getColor(2131034192));
            amountView.setTextColor(getResources().getColor(2131034192));
            updateCheckIcon();
        }
    }

    private void updateCheckIcon() {
        // In single-select mode the icon stays hidden even when the model is selected.
        if(listener.isMultiSelect()) {
            checkIcon.setVisibility(View.VISIBLE);
            if(model.selected) {
                checkIcon.setImageResource(2131165399);
            } else {
                checkIcon.setImageResource(2131165402);
            }
        } else {
            checkIcon.setVisibility(View.GONE);
        }
    }
}
