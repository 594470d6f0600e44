/*
 * Renders one row of a comment's reply thread in one of two modes, chosen by the type of the bound
 * object. A RetweetModel fills the header block, which always exists, with the parent comment and
 * an optional quoted reply, and it hides the stub. An ArticleCmtModel hides the header block and
 * fills a plain comment layout that is inflated from a ViewStub the first time it is needed.
 * onClick tells the header's like and reply views apart from the stub's views by identity. It then
 * sends likes through likeComment or hands the author's name and id to the ReplyListener.
 */
package com.telrivel.peacantdoctor.article.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.article.ZanCommentRequest;
import com.telrivel.peacantdoctor.article.model.ArticleCmtModel;
import com.telrivel.peacantdoctor.article.model.RetweetModel;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.user.ui.NewUserInfoActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleReplayCmtCardView extends BaseCardView implements View.OnClickListener {

    /**
     * Placeholder for the plain comment layout; it is inflated at most once, on the first
     * ArticleCmtModel binding.
     */
    private ViewStub inflateStub;

    // 转发部分
    private RelativeLayout retweetLayout;
    private TextView headerTimeView;
    private TextView replyContentView;
    private CircleImageView headerAvatarView;
    private TextView headerNameView;
    private TextView headerLikeView;
    private TextView headerForwardView;
    /**
     * Kept as a field so the name span's click handler can read the quoted reply's user id when it
     * is tapped.
     */
    private RetweetModel retweet;
    /**
     * Comment shown in the header block; header like and reply taps act on it.
     */
    private ArticleCmtModel replyComment;

    // 普通评论部分
    private TextView contentView;
    /**
     * Also serves as the inflation flag: it stays null until the stub has been inflated.
     */
    private TextView timeView;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView likeView;
    private TextView forwardView;
    private ArticleCmtModel comment;


    /**
     * Set only by the (Context, ReplyListener) constructor; when it is null, both reply-count
     * branches return early.
     */
    private ReplyListener replyListener;

    public ArticleReplayCmtCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleReplayCmtCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArticleReplayCmtCardView(Context context, ReplyListener listener) {
        super(context);
        replyListener = listener;
    }


    /**
     * Shared by both blocks. The id goes out as cmtid, and on success countView shows
     * cmtModel.likeCount plus one; for example, 9 shows 10.
     */
    private void likeComment(int id, final TextView countView, final ArticleCmtModel cmtModel) {
        ApiRequest request = new ZanCommentRequest();
        request.addParam("cmtid", id + "");
        getBaseActivity().pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);
                ToastHelper helper;
                if (errNo == 0) {
                    countView.setText(String.format("%s", cmtModel.likeCount + 1));
                    helper = ToastHelper.getInstance();
                    helper.setText("点赞成功");
                    helper.show();
                } else {
                    helper = ToastHelper.getInstance();
                    helper.setText(errMsg);
                    helper.show();
                }
            }

            @Override
            public void parseBody(JSONObject jsBody, boolean fromCache) throws JSONException {
                super.parseBody(jsBody, fromCache);
            }
        });
    }

    @Override
    protected void initViews() {
        // Only the header views are looked up here; the stub's views do not exist until setInfo
        // inflates it.
        inflateStub = (ViewStub) findView(R.id.inflate_container);
        headerTimeView = (TextView) findView(2131231779);
        replyContentView = (TextView) findView(R.id.content);
        headerAvatarView = (CircleImageView) findView(R.id.avatar);
        headerNameView = (TextView) findView(R.id.name);
        headerLikeView = (TextView) findView(R.id.like_view);
        headerForwardView = (TextView) findView(R.id.forward_view);
        retweetLayout = (RelativeLayout) findView(R.id.forward_layout);
        headerLikeView.setOnClickListener(this);
        headerForwardView.setOnClickListener(this);


    }

    @Override
    public int getLayoutId() {
        return R.layout.zc_view_reply_cmt;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (v == headerLikeView) {
            // The header like acts on replyComment and writes to the header's count label.
            likeComment(replyComment.id, headerLikeView, replyComment);
        } else if (v == headerForwardView) {
            if (replyListener == null) {
                return;
            }
            replyListener.onReply(replyComment.user.name, replyComment.id + "");
        } else if (v == likeView) {
            likeComment(comment.id, likeView, comment);
        } else if (v == forwardView) {
            if (replyListener == null) {
                return;
            }
            replyListener.onReply(comment.user.name, comment.id + "");
        }

    }

    @Override
    public void setInfo(Object object) {

        if (object instanceof RetweetModel) {
            retweet = (RetweetModel) object;
            replyComment = retweet.comment;

            // Setting GONE on a stub that has not been inflated does not inflate it; after
            // inflation, the same call hides the inflated layout.
            inflateStub.setVisibility(GONE);

            retweetLayout.setVisibility(View.VISIBLE);
            // A header comment without a user leaves the header visible but still showing the
            // previous binding's text.
            if (replyComment.user == null) {
                return;
            }
            headerNameView.setText(replyComment.user.name);
            headerTimeView.setText(replyComment.getTimeText());
            replyComment.user.loadPortrait(headerAvatarView, true);
            headerLikeView.setText(String.format("%s", replyComment.likeCount));
            headerForwardView.setText(String.format("%s", replyComment.replyCount));
            // With a quoted reply, the content line becomes the comment, then a styled "//@name:"
            // prefix, then the reply text; for example, "Agree", "Wang" and "Yes" give
            // "Agree//@Wang:Yes".
            if (retweet.reply != null) {

                replyContentView.setText(replyComment.content);

                String name = "//@" + retweet.reply.user.name + ":";
                SpannableString spannableString = new SpannableString(name);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#415c93")),
                        0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // This prefix is 16 dip, larger than the 14 dip names in the comment card.
                spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getBaseActivity(),
                                NewUserInfoActivity.class);
                        intent.putExtra("BUNDLE_UID", retweet.reply.user.userId);
                        getBaseActivity().startActivity(intent);
                    }

                    // Removes the underline without calling super, so the ForegroundColorSpan
                    // color is used instead of the default link color.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                replyContentView.setText("");
                replyContentView.setText(replyComment.content);
                // The spans are exclusive at both ends, so the reply text appended next is neither
                // colored nor enlarged.
                replyContentView.append(spannableString);
                replyContentView.append(retweet.reply.content);
                // Needed for the name span to respond to taps.
                replyContentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                replyContentView.setText(replyComment.content);
            }

        } else if (object instanceof ArticleCmtModel) {
            retweetLayout.setVisibility(GONE);
            comment = (ArticleCmtModel) object;
            // ViewStub.inflate may be called only once, so the stub's views are looked up and
            // given listeners only on this first pass.
            if (timeView == null) {
                inflateStub.inflate();
                timeView = (TextView) findView(2131231779);
                contentView = (TextView) findView(R.id.content);
                avatarView = (CircleImageView) findView(R.id.avatar);
                nameView = (TextView) findView(R.id.name);
                likeView = (TextView) findView(R.id.like_view);
                forwardView = (TextView) findView(R.id.forward_view);
                likeView.setOnClickListener(this);
                forwardView.setOnClickListener(this);
            }
            // Runs after inflation, so it shows the inflated layout instead of inflating the stub
            // a second time.
            inflateStub.setVisibility(View.VISIBLE);
            contentView.setText(comment.content);
            nameView.setText(comment.user.name);
            timeView.setText(comment.getTimeText());
            comment.user.loadPortrait(avatarView, true);
            likeView.setText(String.format("%s", comment.likeCount));
            forwardView.setText(String.format("%s", comment.replyCount));
        }

    }
}
