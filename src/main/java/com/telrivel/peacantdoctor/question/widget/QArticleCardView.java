/*
 * Shows an article card with its title and image. On the first position it also shows a hint that
 * the user's question was sent, including the expert count when one was given. A tap opens
 * ArticleDetailActivity with the article's id. setInfo binds the model that onClick reads.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.model.ArticleModel;
import com.telrivel.peacantdoctor.article.ui.ArticleDetailActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class QArticleCardView extends BaseCardView implements View.OnClickListener {

    private ArticleModel article;

    private View clickView;
    private TextView titleView;
    private ImageView imageView;

    private View sentHintView;
    private TextView summaryView;
    /**
     * Set only by the (Context, int) constructor; the other constructors leave it at 0, which
     * selects the message without a count.
     */
    private int expertCount;

    public QArticleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QArticleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QArticleCardView(Context context, int expertCount) {
        super(context);
        this.expertCount = expertCount;
    }

    @Override
    protected void initViews() {
        clickView = findView(R.id.ll_root);
        // Taps here and on innerView, which setInfo registers, both reach onClick, but only
        // clickView starts the detail screen.
        clickView.setOnClickListener(this);
        titleView = (TextView) findView(R.id.title);
        imageView = (ImageView) findView(R.id.image);

        sentHintView = findView(R.id.v_sent_hint);
        summaryView = (TextView) findView(R.id.text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_item_q_article;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == clickView) {
            Intent intent = new Intent();
            intent.setClass(getContext(), ArticleDetailActivity.class);
            // Passes the id of the article bound by setInfo under the "id" extra.
            intent.putExtra("id", article.id);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void setInfo(Object info) {
        if (!(info instanceof ArticleModel)) return;
        article = (ArticleModel) info;

        // position comes from the base card; only the card at 0 shows the sent hint. With
        // expertCount 3 the count 3 is formatted into the message; with 0 or less the shorter
        // message without a number is used.
        if (position == 0) {
            sentHintView.setVisibility(View.VISIBLE);
            summaryView.setText(expertCount > 0 ? String.format("您的问题已发送给%s位专家", expertCount) : "您的问题已发送");
        } else {
            sentHintView.setVisibility(View.GONE);
        }
        titleView.setText(article.title);
        ImageLoader.loadImageDefault(imageView, article.imageUrl);
        // Registered on each bind; onClick ignores innerView taps.
        innerView.setOnClickListener(this);
    }


}
