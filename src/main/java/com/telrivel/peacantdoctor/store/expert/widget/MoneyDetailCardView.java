/*
 * Shows one row of a money detail list from a MoneyDetailModel: the header appears only at
 * position 0, the remark and status text are always filled, and the empty flag swaps the title,
 * amount and date groups for an empty-state view.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.MoneyDetailModel;
import com.telrivel.peacantdoctor.utils.TimeUtils;

public class MoneyDetailCardView extends BaseCardView {
    private View headerView;
    private View amountGroup;
    private View infoGroup;
    private View emptyView;

    private TextView titleText;
    private TextView amountText;
    private TextView dateText;
    private TextView remarkText;
    private TextView statusText;
    private MoneyDetailModel detailModel;

    public MoneyDetailCardView(Context context) {
        super(context);
    }

    public MoneyDetailCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoneyDetailCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        headerView = findView(R.id.layout_head); // 头部布局
        amountGroup = findView(R.id.group1); // 金额组
        infoGroup = findView(R.id.group2); // 信息组
        emptyView = findView(R.id.tv_empty); // 空状态提示

        titleText = (TextView) findView(R.id.tv_title); // 标题文本
        amountText = (TextView) findView(R.id.tv_number); // 金额文本
        dateText = (TextView) findView(R.id.tv_date); // 日期文本
        remarkText = (TextView) findView(R.id.text_remarks); // 备注文本
        statusText = (TextView) findView(R.id.tv_to_blank); // 状态文本
    }

    @Override
    public int getLayoutId() {
        return 2131361988;
    }

    @Override
    public void setInfo(Object info) {
        if (!(info instanceof MoneyDetailModel)) {
            return;
        }
        detailModel = (MoneyDetailModel) info;

        // position is inherited from BaseCardView, so only the first row shows the header.
        headerView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The remark view shows total and the status view shows drawMoney.
        remarkText.setText(detailModel.total);
        statusText.setText(detailModel.drawMoney);
        // When empty is true the row shows only the empty view. Remark and status text are still set
        // either way.
        if (detailModel.empty) {
            infoGroup.setVisibility(View.GONE);
            amountGroup.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            infoGroup.setVisibility(View.VISIBLE);
            amountGroup.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            titleText.setText(detailModel.title);
            // 根据金额正负设置显示文本
            amountText.setText(!TextUtils.isEmpty(detailModel.money) && detailModel.money.contains("-") ? detailModel.money : String.format("+%s", detailModel.money));
            // The raw time value is turned into display text by TimeUtils.formatTime.
            dateText.setText(TimeUtils.formatTime(detailModel.time));
        }
    }
}
