/*
 * Renders one row of the message list. setInfo fills the title, date, optional summary and
 * content, and a badge, then calls setAction. setAction chooses a destination activity from the
 * message type and installs a listener through getInnerView() that starts it. initViews separately
 * routes inner-view taps to onClick, which forwards the bound model to the MsgClickListener. The
 * adapter uses the listener constructor; the attribute-set constructors leave the listener null.
 */
package com.telrivel.peacantdoctor.msg.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.ui.ArticleDetailActivity;
import com.telrivel.peacantdoctor.article.ui.ArticleReplayCmtActivity;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.feedback.ui.FeedBackActivity;
import com.telrivel.peacantdoctor.msg.model.MsgModel;
import com.telrivel.peacantdoctor.question.ui.CommentListActivity;
import com.telrivel.peacantdoctor.question.ui.QuestionDetailListActivity;
import com.telrivel.peacantdoctor.store.expert.ui.CancelDetailActivity;
import com.telrivel.peacantdoctor.store.expert.ui.OrderDetailActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

public class MsgCardView extends BaseCardView implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private TextView dateView;
    private TextView summaryView;
    private TextView badgeView;

    private MsgModel model;
    /**
     * Set only by the two-argument constructor.
     */
    private MsgClickListener listener;


    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_title);
        dateView = (TextView) findView(R.id.tv_date);
        contentView = (TextView) findView(R.id.tv_content);
        summaryView = (TextView) findView(R.id.tv_summary);
        badgeView = (TextView) findView(R.id.tv_badge);
        innerView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_msglist_item;
    }

    @Override
    protected String getRefreshLoadingText() {
        return "点击加载更多消息";
    }

    public MsgCardView(Context context, MsgClickListener msgClickListener) {
        super(context);
        listener = msgClickListener;
    }

    public MsgCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MsgCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getRefreshNoMoreText() {
        return "暂无更多";
    }

    @Override
    public void onClick(View v) {
        // Rapid taps are ignored before the model is checked.
        if(RequestThrottle.isRapidClick()) {
            return;
        }
        if (model != null) {
            // Only taps on the inner view are forwarded, and only after setInfo has bound a model.
            if (v == innerView) {
                listener.onMsgClick(model);
            }
        }
    }

    //动作的设置
    public void setAction(MsgModel model) {
        Intent targetIntent = new Intent();
        switch (model.type) {
            // These types open CommentListActivity as a comment list, with the reply id, question
            // id, reply uid, replier name and asker id as extras.
            case 120:
            case 122:
            case 125:
                targetIntent.setClass(getContext(), CommentListActivity.class);
                targetIntent.putExtra("BUNDLE_TITLE", CommentListActivity.TYPE_COMMENT);
                targetIntent.putExtra("BUNDLE_RID", model.id);
                targetIntent.putExtra("BUNDLE_QID", model.relatedId);
                targetIntent.putExtra("BUNDLE_RUID", model.replyUid);
                targetIntent.putExtra("BUNDLE_REPLYER_NAME", model.replyerName);
                targetIntent.putExtra("BUNDLE_ASKER_ID", model.askerId);
                break;
            // Same extras as the comment cases, but with the TYPE_DISAPPROVE title.
            case 128:
            case 129:
                targetIntent.setClass(getContext(), CommentListActivity.class);
                targetIntent.putExtra("BUNDLE_TITLE", CommentListActivity.TYPE_DISAPPROVE);
                targetIntent.putExtra("BUNDLE_RID", model.id);
                targetIntent.putExtra("BUNDLE_QID", model.relatedId);
                targetIntent.putExtra("BUNDLE_RUID", model.replyUid);
                targetIntent.putExtra("BUNDLE_REPLYER_NAME", model.replyerName);
                targetIntent.putExtra("BUNDLE_ASKER_ID", model.askerId);
                break;
            case 100:
            case 101:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 121:
            case 123:
            case 124:
            case 127:
            case 130:
            case 131:
            case 132:
                // Every type in this group opens the question detail, with model.id as the
                // question id.
                targetIntent.setClass(getContext(), QuestionDetailListActivity.class);
                targetIntent.putExtra("BUNDLE_QID", model.id);
                break;
            case 110:
                // Feedback opens with no extras.
                targetIntent.setClass(getContext(), FeedBackActivity.class);
                break;
            case 601:
                targetIntent.setClass(getContext(), ArticleDetailActivity.class);
                targetIntent.putExtra("id", model.id);
                break;
            case 201:
                // Unlike case 601, relatedId goes under "id" here, while the message's own id goes
                // under "ArticleID".
                targetIntent.putExtra("id", model.relatedId);
                targetIntent.putExtra("ArticleID", model.id);
                targetIntent.setClass(getBaseActivity(), ArticleReplayCmtActivity.class);
                break;

            case 503:
            case 505:
                // Both order types open the same detail screen, keyed by model.id.
                targetIntent.setClass(getContext(), OrderDetailActivity.class);
                targetIntent.putExtra("id", model.id);
                break;

            case 504:
                targetIntent.setClass(getContext(), CancelDetailActivity.class);
                targetIntent.putExtra("id", model.id);
                // The cancel screen also receives a fixed path URL alongside the order id.
                targetIntent.putExtra("pathurl", "http://td.example:8088/shop/order/returndetail");
                break;

            // 外部webview
            case 603:
                // The web view receives the message's url, the boolean true under BUNDLE_TITLE,
                // and content as its page title.
                targetIntent.putExtra("BUNDLE_COMMON_WEBVIEW_URL", model.url);
                targetIntent.putExtra("BUNDLE_TITLE", true);
                targetIntent.putExtra("BUNDLE_COMMON_WEBVIEW_TITLE", model.content);
                targetIntent.setClass(getBaseActivity(), NongysWebViewActivity.class);
                break;
            default:

                break;
        }
        // Each setInfo call installs a new listener bound to that model's intent, so a recycled
        // card opens its current message's target.
        getInnerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null component means no case matched, so the tap is ignored.
                if (targetIntent.getComponent() != null) {
                    getContext().startActivity(targetIntent);
                }
            }
        });
    }

    @Override
    public void setInfo(Object data) {
        // Data of any other type is ignored, and the card keeps its previous content.
        if (!(data instanceof MsgModel))
            return;
        model = (MsgModel) data;
        titleView.setText(model.title);
        dateView.setText(model.getDisplayTime());
        // Summary and content are hidden when empty so the row collapses instead of leaving a
        // blank line.
        if (!TextUtils.isEmpty(model.summary)) {
            summaryView.setVisibility(VISIBLE);
            summaryView.setText(model.summary);
        } else {
            summaryView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(model.content)) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(model.content);
        } else {
            contentView.setVisibility(GONE);
        }
        // The badge shows only for type 131 with a status below 1. For example, status 0 shows it
        // and status 1 hides it. The null checks cover layouts that lack tv_badge.
        if (model.type == 131 &&
                model.status < 1 && badgeView != null) {
            badgeView.setVisibility(VISIBLE);
        } else if (badgeView != null) {
            badgeView.setVisibility(GONE);
        }
        // Runs last so the click target always matches the model just bound.
        setAction(model);
    }
}
