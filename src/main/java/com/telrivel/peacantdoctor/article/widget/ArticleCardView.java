/*
 * Binds one ArticleModel into a news list card and opens the article's detail screen on tap.
 * setInfo picks one of two layouts from the inherited position. Row 0 shows the top layout, with
 * the title in the subtitle view and the picture in the sub image. Any other row shows the normal
 * layout with title, time and image. Both branches pass whichever image view they chose to
 * ImageLoader and then make the inner view clickable, and onClick reads the article saved by the
 * last setInfo.
 */
package com.telrivel.peacantdoctor.article.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.article.model.ArticleModel;
import com.telrivel.peacantdoctor.article.ui.ArticleDetailActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;

/**
 * News list card. The first row (position 0) shows the top layout with subtitle and sub image;
 * every other row shows the normal layout with title, time and image.
 */
public class ArticleCardView extends BaseCardView implements View.OnClickListener {

    /**
     * Last model bound by setInfo; getTimeType, updateTimeVisibility and onClick all read it, so
     * setInfo must have run with an ArticleModel before any of them.
     */
    private ArticleModel article;

    private View normalLayout;
    public TextView timeView;

    private TextView titleView;
    private ImageView imageView;

    /**
     * Placeholder shown instead of the time; after updateTimeVisibility exactly one of it and
     * timeView is visible.
     */
    private View timeEmptyView;

    /**
     * Layout used only for position 0; setInfo toggles it against normalLayout so that exactly one
     * of the two is visible.
     */
    private View topLayout;
    private ImageView subImageView;
    private TextView subtitleView;

    public ArticleCardView(Context context) {
        super(context);
    }

    public ArticleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        normalLayout = findView(R.id.normal);
        timeView = (TextView) findView(R.id.time);
        titleView = (TextView) findView(R.id.title);
        imageView = (ImageView) findView(R.id.image);
        timeEmptyView = findView(R.id.time_empty);

        topLayout = findView(com.telrivel.peacantdoctor.R.id.top);
        subtitleView = (TextView) findView(R.id.subtitle);
        subImageView = (ImageView) findView(R.id.sub_image);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_news_card;
    }

    /**
     * Only the value 1 means the time is shown; every other value hides it.
     */
    public int getTimeType() {
        return article.timeType;
    }

    /**
     * For example, timeType 1 shows timeView with the article's time text and hides timeEmptyView,
     * while 0 or 2 hide the time and show the placeholder instead.
     */
    private void updateTimeVisibility() {
        int timeType = getTimeType();
        boolean showTime = timeType == 1;
        timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        if (showTime) {
            timeView.setText(article.getTimeText());
        }
        timeEmptyView.setVisibility(showTime ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setInfo(Object info) {
        // Any other object type returns at once, leaving the card exactly as the previous binding
        // left it.
        if (!(info instanceof ArticleModel)) {
            return;
        }

        article = (ArticleModel) info;

        ImageView view;
        // position is inherited from BaseCardView; only the first row of the list gets the top
        // layout.
        if (position == 0) {

            normalLayout.setVisibility(GONE);
            topLayout.setVisibility(VISIBLE);


            subtitleView.setText(article.title);
            view = subImageView;
        } else {
            normalLayout.setVisibility(VISIBLE);
            topLayout.setVisibility(GONE);

            titleView.setText(article.title);
            updateTimeVisibility();
            timeView.setText(article.getTimeText());
            view = imageView;
        }

        // Loads only into the image view the branch picked, so the hidden layout's image is not
        // loaded.
        ImageLoader.loadImageDefault(view, article.imageUrl);
        // Attached on each binding; the card itself is the listener, so repeated bindings keep one
        // handler.
        innerView.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Taps that RequestThrottle reports as rapid are dropped before any logging or navigation.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        // Logged once per accepted tap, before the detail screen starts.
        Analytics.onEvent("news_list_go_detail");

        Intent intent = new Intent();
        intent.setClass(getContext(), ArticleDetailActivity.class);
        // The detail screen receives the article id under the extra key "id".
        intent.putExtra("id", article.id);
        getContext().startActivity(intent);
    }

}
