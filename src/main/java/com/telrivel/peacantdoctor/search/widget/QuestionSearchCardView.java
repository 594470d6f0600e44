/*
 * Card for one question in search results, with two layouts chosen in setInfo. With a reply, the
 * title shows the whole question and a second line shows the reply cut to 30 characters, followed
 * by the praise count. Without a reply, that line is hidden and the title is cut to 10 characters,
 * followed by the follow count. Taps on the title, the reply line or the whole card open the
 * question detail screen with the question's qid, and the more link opens the question search list
 * for the current keyword.
 */
package com.telrivel.peacantdoctor.search.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.ui.QuestionDetailListActivity;
import com.telrivel.peacantdoctor.search.ui.QuestionSearchListActivity;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.TimeUtils;

public class QuestionSearchCardView extends BaseCardView implements View.OnClickListener {
    private TextView titleView;
    private QuestionModel question;
    private View moreView;
    private View footerView;
    private View dividerLine;
    private View firstDividerLine;
    private TextView contentView;
    private View moreIcon;
    private View footerLabel;
    private View tagView;
    private View tagIcon;
    private String searchText;

    public QuestionSearchCardView(Context context) {
        super(context);
    }

    public QuestionSearchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionSearchCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        dividerLine = findView(R.id.view_divider_line);
        titleView = (TextView) findView(R.id.tv_question_title);
        contentView = (TextView) findView(R.id.tv_content);
        moreView = findView(R.id.tv_more);
        footerView = findView(R.id.rl_footer);
        firstDividerLine = findView(R.id.v_first_divider_line);
        moreIcon = findView(R.id.iv_more);
        footerLabel = findView(R.id.tv_footer);
        tagView = findView(R.id.rl_tag);
        tagIcon = findView(R.id.iv_tag);
        dividerLine = findView(R.id.view_divider_line);
        // Title and reply clicks are wired once here and routed through onClick below.
        contentView.setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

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
        return R.layout.card_view_question;
    }

    /**
     * Reads question at click time, so it opens whichever question was bound most recently.
     */
    @Override
    public void onClick(View view) {
        if (titleView == view || view == contentView) {
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_QID", question.qid);
            intent.setClass(getContext(), QuestionDetailListActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * The flag is inverted: true hides the divider. setFirstDividerLine below works the same way.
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
        // Other types are ignored, and the previously bound question stays in place.
        if (!(obj instanceof QuestionModel)) {
            return;
        }
        question = (QuestionModel) obj;
        // Both counts are built as grey 12 dp spans (the true flag means dip units), so they read
        // as secondary text when appended after the title or the reply.
        String praiseCount = question.praiseCount + "个人赞";
        String followCount = question.followCount + "个人关注";
        SpannableString praiseSpan = new SpannableString(praiseCount);
        SpannableString followSpan = new SpannableString(followCount);
        praiseSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#838383")), 0, praiseCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        praiseSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, praiseCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        followSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#838383")), 0, followCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        followSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, followCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A non-empty reply selects the two-line layout; a null or empty reply selects the
        // title-only layout.
        if (!TextUtils.isEmpty(question.replyContent)) {
            contentView.setVisibility(VISIBLE);
            titleView.setText(TimeUtils.formatText(question.content));
            // Only top padding is set here, while the title-only layout below pads both top and
            // bottom by 13 dp.
            titleView.setPadding(0, DensityUtils.dpToPx(13.0F), 0, 0);
            CharSequence replyText = TimeUtils.formatText(question.replyContent);
            // Length is counted on the formatted text. For example, a 45-character reply shows its
            // first 30 characters, then "..." and two tabs, then the praise span. A reply of
            // exactly 30 characters is shown whole, followed by just the tabs.
            if (replyText.length() > 30) {
                contentView.setText(replyText.subSequence(0, 30));
                contentView.append("...\t\t");
            } else {
                contentView.setText(TimeUtils.formatText(question.replyContent));
                contentView.append("\t\t");
            }
            contentView.append(praiseSpan);
        } else {
            contentView.setVisibility(GONE);
            CharSequence titleText = TimeUtils.formatText(question.content);
            // For example, a 12-character question shows its first 10 characters plus "...", two
            // tabs and the follow count. A question of exactly 10 characters is shown whole.
            if (titleText.length() > 10) {
                titleView.setText(titleText.subSequence(0, 10));
                titleView.append("...\t\t");
            } else {
                titleView.setText(titleText);
                titleView.append("\t\t");
            }
            titleView.setPadding(0, DensityUtils.dpToPx(13.0F), 0, DensityUtils.dpToPx(13.0F));
            titleView.append(followSpan);
        }
        // searchText is read only when the link is tapped, so setSearchText may be called after
        // setInfo.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("BUNDLE_SEARCH_TEXT", searchText);
                intent.setClass(getContext(), QuestionSearchListActivity.class);
                getContext().startActivity(intent);
            }
        });
        // The whole card opens the same detail screen as the title and reply clicks, again passing
        // qid as BUNDLE_QID.
        innerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("BUNDLE_QID", question.qid);
                intent.setClass(getContext(), QuestionDetailListActivity.class);
                getContext().startActivity(intent);
            }
        });

    }

    /**
     * Keyword passed to QuestionSearchListActivity as BUNDLE_SEARCH_TEXT from the more link.
     */
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
