/*
 * Card for one article in search results. It shows the title and thumbnail, opens the article
 * detail screen when tapped, and its more link opens the article search list for the current
 * keyword. Adapters bind an ArticleModel through setInfo, and separate setters switch the tag
 * strip, more link, footer and two divider lines for each row.
 */
package com.telrivel.peacantdoctor.search.widget;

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
import com.telrivel.peacantdoctor.search.ui.ArticleSearchListActivity;
import com.telrivel.peacantdoctor.utils.TimeUtils;

public class ArticleSearchCardView extends BaseCardView {

    private ImageView thumbnail;
    private TextView titleView;
    private ArticleModel article;
    private View moreView;
    private View footerView;
    private View dividerLine;
    private View firstDividerLine;
    private View moreIcon;
    private View footerLabel;
    private View tagView;
    private View tagIcon;
    private String searchText;

    public ArticleSearchCardView(Context context) {
        super(context);
    }

    public ArticleSearchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleSearchCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        dividerLine = findView(R.id.view_divider_line);
        thumbnail = (ImageView) findView(R.id.iv_thumbnail);
        titleView = (TextView) findView(R.id.tv_title);
        moreView = findView(R.id.tv_more);
        footerView = findView(R.id.rl_footer);
        firstDividerLine = findView(R.id.v_first_divider_line);
        moreIcon = findView(R.id.iv_more);
        footerLabel = findView(R.id.tv_footer);
        tagView = findView(R.id.rl_tag);
        tagIcon = findView(R.id.iv_tag);
        dividerLine = findView(R.id.view_divider_line);
    }

    /**
     * Each visibility setter switches a view and its companion icon or label together, so the pair
     * never disagree.
     */
    public void setTagVisible(boolean b) {
        tagView.setVisibility(b ? VISIBLE : GONE);
        tagIcon.setVisibility(b ? VISIBLE : GONE);
    }

    public void setMoreVisible(boolean b) {
        moreView.setVisibility(b ? VISIBLE : GONE);
        moreIcon.setVisibility(b ? VISIBLE : GONE);
    }

    public void setFooterVisible(boolean b) {
        footerLabel.setVisibility(b ? VISIBLE : GONE);
        footerView.setVisibility(b ? VISIBLE : GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_article;
    }

    /**
     * The flag is inverted: true hides the divider and false shows it. setFirstDividerLine below
     * follows the same rule.
     */
    public void setDividerLine(boolean b) {
        if (b) {
            dividerLine.setVisibility(GONE);
        } else {
            dividerLine.setVisibility(VISIBLE);
        }
    }

    public void setFirstDividerLine(boolean b) {
        if (b) {
            firstDividerLine.setVisibility(GONE);
        } else {
            firstDividerLine.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setInfo(Object obj) {
        // Anything other than an ArticleModel is ignored, and the card keeps its previous content
        // and listeners.
        if (!(obj instanceof ArticleModel)) {
            return;
        }
        article = (ArticleModel) obj;
        titleView.setText(TimeUtils.formatText(article.title));
        ImageLoader.loadImageDefault(thumbnail, article.imageUrl);
        // Listeners are recreated on every bind, so a recycled card opens its current article.
        // searchText is read only when the link is tapped, so setSearchText may be called after
        // setInfo, as SearchResultAdapter does.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("BUNDLE_SEARCH_TEXT", searchText);
                intent.setClass(getContext(), ArticleSearchListActivity.class);
                getContext().startActivity(intent);
            }
        });
        innerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ArticleDetailActivity.class);
                // The detail screen receives the article's id under the "id" extra.
                intent.putExtra("id", article.id);
                getContext().startActivity(intent);
            }
        });

    }

    /**
     * Keyword forwarded to ArticleSearchListActivity as BUNDLE_SEARCH_TEXT when the more link is
     * tapped.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
