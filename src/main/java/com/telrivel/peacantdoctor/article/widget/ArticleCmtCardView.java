/*
 * Binds an ArticleCmtModel into a comment card that shows the author, avatar, time, content, like
 * count, reply count and a preview of up to two inner replies. Taps go through onClick. The like
 * count sends a ZanCommentRequest through the host activity's page helper and updates the label
 * when the request succeeds. The reply count hands the author's name and the comment id to the
 * ReplyListener. Either preview line, or the view-all link, opens ArticleReplayCmtActivity for
 * this comment. Every click branch reads the comment stored by setInfo, so a binding must come
 * first.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.article.ZanCommentRequest;
import com.telrivel.peacantdoctor.article.model.ArticleCmtModel;
import com.telrivel.peacantdoctor.article.model.ReplyModel2;
import com.telrivel.peacantdoctor.article.ui.ArticleReplayCmtActivity;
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

public class ArticleCmtCardView extends BaseCardView implements View.OnClickListener {

    private TextView timeView;
    private TextView contentView;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView likeView;
    private TextView forwardView;
    /**
     * Last model bound by setInfo; onClick and likeComment both read it.
     */
    private ArticleCmtModel comment;

    /**
     * Container for the inner-reply preview; setInfo shows it when there are replies and the first
     * reply has an author, and hides it otherwise.
     */
    private LinearLayout replyLayout;
    private TextView firstReplyView;
    private View firstDivider;
    private TextView secondReplyView;
    private View secondDivider;
    /**
     * Shown only when two replies are previewed; its text carries the total reply count.
     */
    private TextView viewAllView;

    /**
     * Set only by the (Context, ReplyListener) constructor; the inflation constructors leave it
     * null, and then taps on the reply count do nothing.
     */
    private ReplyListener replyListener;

    public ArticleCmtCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleCmtCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArticleCmtCardView(Context context, ReplyListener listener) {
        super(context);
        replyListener = listener;
    }

    /**
     * Sends a like for the bound comment, passing its id as the cmtid parameter; the outcome
     * arrives in showMessage, where an errNo of 0 means success.
     */
    private void likeComment() {
        ApiRequest request = new ZanCommentRequest();
        request.addParam("cmtid", comment.id + "");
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
                    // The label is derived from the model's count plus one; for example, likeCount
                    // 4 shows 5.
                    likeView.setText(String.format("%s", comment.likeCount + 1));
                    helper = ToastHelper.getInstance();
                    helper.setText("点赞成功");
                    helper.show();
                } else {
                    helper = ToastHelper.getInstance();
                    // On failure the server's message is shown instead and the count label is left
                    // unchanged.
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
        timeView = (TextView) findView(2131231779);
        contentView = (TextView) findView(R.id.content);
        avatarView = (CircleImageView) findView(R.id.avatar);
        nameView = (TextView) findView(R.id.name);
        likeView = (TextView) findView(R.id.like_view);
        forwardView = (TextView) findView(R.id.forward_view);
        // Listeners are attached once here, so setInfo only has to refresh text and visibility on
        // each binding.
        likeView.setOnClickListener(this);
        forwardView.setOnClickListener(this);

        replyLayout = (LinearLayout) findView(R.id.reply_view);
        firstReplyView = (TextView) findView(R.id.reply_first);
        firstReplyView.setOnClickListener(this);
        firstDivider = findView(R.id.first_divider);

        secondDivider = findView(R.id.second_divider);
        secondReplyView = (TextView) findView(R.id.reply_sec);
        secondReplyView.setOnClickListener(this);

        viewAllView = (TextView) findView(R.id.view_all);
        viewAllView.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.zc_view_article_cmt;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        // Views are told apart by identity, so each field must still hold the view found in
        // initViews.
        if (v == likeView) {
            likeComment();
        } else if (v == forwardView) {
            if (replyListener != null) {
                // The comment id is passed as text; for example, id 42 becomes "42".
                replyListener.onReply(comment.user.name, comment.id + "");
            }
        } else if (v == viewAllView || v == secondReplyView || v == firstReplyView) {
            // All three reply views open the full reply list for this comment and pass both its id
            // and its article id.
            Intent intent = new Intent(getBaseActivity(), ArticleReplayCmtActivity.class);
            intent.putExtra("id", comment.id);
            intent.putExtra("ArticleID", comment.articleId);
            getBaseActivity().startActivity(intent);
        }
    }

    @Override
    public void setInfo(Object info) {
        if (!(info instanceof ArticleCmtModel)) {
            return;
        }
        comment = (ArticleCmtModel) info;
        contentView.setText(comment.content);
        nameView.setText(comment.user.name);
        timeView.setText(comment.getTimeText());
        comment.user.loadPortrait(avatarView, true);
        // Formatting with %s turns the int count into its decimal text; for example, 12 becomes
        // "12".
        likeView.setText(String.format("%s", comment.likeCount));
        forwardView.setText(String.format("%s", comment.replyCount));
        // 内部回复
        if (comment.replies != null) {
            // Reached only with a non-null list; a null list skips this whole block and leaves the
            // preview views as the previous binding set them.
            final int size = comment.replies.size();
            // A single reply fills only the first line and then hides the second line, both
            // dividers and the view-all link.
            if (size == 1) { //1个
                replyLayout.setVisibility(View.VISIBLE);
                final ReplyModel2 reply = comment.replies.get(0);

                // A first reply without a user hides the reply block and ends setInfo here,
                // before its line is built.
                if (reply.user == null) {
                    replyLayout.setVisibility(View.GONE);
                    return;
                }
                // The name gets a colon and a space; for example, "Li" becomes "Li: ", and each
                // span below covers indices 0 to 4 of that text.
                String name = reply.user.name + ": ";
                SpannableString spannableString = new SpannableString(name);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#415c93")),
                        0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The true flag makes the size 14 density-independent pixels rather than raw
                // pixels.
                spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Tapping the name opens that user's profile, passing the user id under
                // BUNDLE_UID.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getBaseActivity(),
                                NewUserInfoActivity.class);
                        intent.putExtra("BUNDLE_UID", reply.user.userId);
                        getBaseActivity().startActivity(intent);
                    }

                    // Does not call super, so ClickableSpan's default link color and underline are
                    // not applied; the ForegroundColorSpan above supplies the color.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Cleared first because the card is reused between bindings; the spans are
                // exclusive at both ends, so the reply content appended after the name stays
                // unstyled.
                firstReplyView.setText("");
                firstReplyView.append(spannableString);
                firstReplyView.append(reply.content);
                // Without LinkMovementMethod the ClickableSpan would never receive taps.
                firstReplyView.setMovementMethod(LinkMovementMethod.getInstance());

                secondReplyView.setVisibility(View.GONE);
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.GONE);
                viewAllView.setVisibility(View.GONE);
            } else if (size >= 2) {
                replyLayout.setVisibility(View.VISIBLE);

                // The first line is built exactly as in the single-reply case.
                final ReplyModel2 reply = comment.replies.get(0);

                if (reply.user == null) {
                    replyLayout.setVisibility(View.GONE);
                    return;
                }
                String name = reply.user.name + ": ";
                SpannableString spannableString = new SpannableString(name);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#415c93")),
                        0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getBaseActivity(),
                                NewUserInfoActivity.class);
                        intent.putExtra("BUNDLE_UID", reply.user.userId);
                        getBaseActivity().startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                firstReplyView.setText("");
                firstReplyView.append(spannableString);
                firstReplyView.append(reply.content);
                firstReplyView.setMovementMethod(LinkMovementMethod.getInstance());

                // A second reply without a user ends setInfo with the first line updated and the
                // second line, dividers and view-all hidden.
                final ReplyModel2 second = comment.replies.get(1);
                if (second.user == null) {
                    secondReplyView.setVisibility(View.GONE);
                    firstDivider.setVisibility(View.GONE);
                    secondDivider.setVisibility(View.GONE);
                    viewAllView.setVisibility(View.GONE);
                    return;
                }

                // Unlike the first line, this prefix has no space after the colon; for example,
                // "Wang" becomes "Wang:".
                name = second.user.name + ":";
                spannableString = new SpannableString(name);
                spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getBaseActivity(),
                                NewUserInfoActivity.class);
                        intent.putExtra("BUNDLE_UID", second.user.userId);
                        getBaseActivity().startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Added after the clickable span, yet the color still shows because
                // updateDrawState never sets a color.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#415c93")),
                        0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                secondReplyView.setText("");
                secondReplyView.append(spannableString);
                secondReplyView.append(second.content);
                secondReplyView.setMovementMethod(LinkMovementMethod.getInstance());
                viewAllView.setVisibility(View.VISIBLE);
                secondReplyView.setVisibility(View.VISIBLE);
                firstDivider.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.VISIBLE);
                // The number comes from replyCount, not from the list size; for example, two
                // previewed replies with replyCount 7 read "查看全部7条回复".
                viewAllView.setText(String.format("查看全部%s条回复", comment.replyCount));
            } else {
                // An empty list hides the whole preview block.
                replyLayout.setVisibility(View.GONE);
            }
        }
    }
}
