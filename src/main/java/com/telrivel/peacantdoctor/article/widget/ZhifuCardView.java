/*
 * Card view for the payment-info layout, whose layout id comes from getLayoutId and whose
 * initViews looks up an add-phone row and three phone text views, keeping them only as locals.
 */
package com.telrivel.peacantdoctor.article.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.R;

/**
 * Inflates zc_view_zhifu_info. setInfo ignores its argument, so the card shows only the layout's
 * own content.
 */
public class ZhifuCardView extends BaseCardView {

    /**
     * Only these two attribute-based constructors exist, so unlike the other cards this one cannot
     * be built from a Context alone.
     */
    public ZhifuCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZhifuCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        LinearLayout addLayout = (LinearLayout) findView(R.id.add_phone);
        TextView oneView = (TextView) findView(R.id.zhifu_phone_0);
        TextView twoView = (TextView) findView(R.id.zhifu_phone_1);
        TextView threeView = (TextView) findView(R.id.zhifu_phone_2);

    }

    /**
     * Any argument, including null, leaves the card unchanged.
     */
    @Override
    public void setInfo(Object info) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.zc_view_zhifu_info;
    }
}
