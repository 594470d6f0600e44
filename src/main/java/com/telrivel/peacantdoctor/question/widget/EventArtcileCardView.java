/*
 * Shows one article's title and summary, and when the container is tapped opens the article detail
 * screen with the article's id. setWidth sets the card to 260 dp plus an optional 17 dp right
 * margin and reapplies the paddings recorded in initViews.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.model.ArticleModel;
import com.telrivel.peacantdoctor.article.ui.ArticleDetailActivity;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.utils.DensityUtils;

public class EventArtcileCardView extends BaseCardView implements View.OnClickListener {


    private RelativeLayout container;
    private TextView titleView;
    private TextView summaryView;

    private ArticleModel article;

    public EventArtcileCardView(Context context) {
        super(context);
    }

    public EventArtcileCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventArtcileCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        container = (RelativeLayout) findView(R.id.container);
        titleView = (TextView) findView(R.id.title);
        summaryView = (TextView) findView(R.id.summary);
        container.setOnClickListener(this);
        // These paddings are saved for setWidth, which reapplies them with its own right padding,
        // so setWidth must run after initViews.
        paddingLeft = (int) getResources().getDimension(R.dimen.padding_margin);
        paddingTop = DensityUtils.dpToPx(8);
        paddingBottom = DensityUtils.dpToPx(8);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_card_view_event_article;
    }

    @Override
    public void onClick(View v) {
        if (v == container) {
            Intent it = new Intent();
            it.setClass(getContext(), ArticleDetailActivity.class);
            // The detail screen receives only the id, under the key "id".
            it.putExtra("id", article.id);
            getContext().startActivity(it);
        }
    }

    @Override
    public void setInfo(Object obj) {

        if (obj instanceof ArticleModel) {

            article = (ArticleModel) obj;

            titleView.setText(article.title);
            // A null or empty summary is shown as an empty string.
            summaryView.setText(!TextUtils.isEmpty(article.summary)?article.summary:"");
        }
    }

    private int paddingLeft;
    private int paddingTop;
    private int paddingBottom;

    public void setWidth(boolean hasMargin){

        // Example: hasMargin true gives a 17 dp right padding and a width of 277 dp; false gives
        // no right padding and 260 dp.
        int margin = 0;

        if(hasMargin){
            margin = DensityUtils.dpToPx(17);
        }

        // The right padding is replaced by the margin, while left, top and bottom come from
        // initViews.
        innerView.setPadding(paddingLeft, paddingTop, margin, paddingBottom);
        setInnerViewForRecyclerViewWidth(DensityUtils.dpToPx(260) + margin);
    }
}
