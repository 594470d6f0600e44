/*
 * Shows one favorited item's content and time in a card that opens the article detail screen when
 * tapped. setInfo stores the FavoModel and attaches the click listener, and onClick reads that
 * stored model for the id, so a binding must come first.
 */
package com.telrivel.peacantdoctor.article.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.article.model.FavoModel;
import com.telrivel.peacantdoctor.article.ui.ArticleDetailActivity;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;

public class ArticleFavoView extends BaseCardView implements View.OnClickListener {

    private TextView timeView;
    private TextView contentView;

    private FavoModel favo;

    public ArticleFavoView(Context context) {
        super(context);
    }

    public ArticleFavoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleFavoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        timeView = (TextView) findView(2131231779);
        contentView = (TextView) findView(R.id.content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.zc_view_article_favo;
    }

    @Override
    public void setInfo(Object info) {
        // Other object types are ignored, leaving the previous content and listener in place.
        if (!(info instanceof FavoModel)) {
            return;
        }

        favo = (FavoModel) info;
        contentView.setText(favo.content);
        timeView.setText(favo.getTimeText());

        // Attached only after a FavoModel is stored, so a card that was never bound does not react
        // to taps.
        innerView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Taps that RequestThrottle reports as rapid start nothing.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(getContext(), ArticleDetailActivity.class);
        // Uses the same "id" extra key that the news list card sends to the detail screen.
        intent.putExtra("id", favo.id);
        getContext().startActivity(intent);
    }
}
