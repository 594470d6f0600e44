/*
 * Renders one entry of a question feed as a card: either an answer to a question, with author,
 * text, pictures and like, oppose, comment and share controls, or a sideways strip of event or
 * article recommendations. initViews binds the child views once, setInfo takes a
 * MainQuestionModel, picks which of the two layouts shows and fills it, and onClick dispatches on
 * which stored view was tapped. Taps either start an activity, open a menu or share dialog, or
 * send a request through the host activity's requestExecutor with a callback that holds this card.
 * The model field is state shared by all handlers, so setInfo must run before any click is
 * handled.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.ui.ArticleActivity;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.BaseRelativeLayout;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.ExpandTextView;
import com.telrivel.peacantdoctor.base.widget.ExpandTextViewInterface;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.question.listener.MainQuestionListener;
import com.telrivel.peacantdoctor.question.model.MainQuestionModel;
import com.telrivel.peacantdoctor.question.request.AgreeRequest;
import com.telrivel.peacantdoctor.question.request.CancelAgreeRequest;
import com.telrivel.peacantdoctor.question.request.CancelCommentRequest;
import com.telrivel.peacantdoctor.question.request.CancelSupportRequest;
import com.telrivel.peacantdoctor.question.request.CommentRequest;
import com.telrivel.peacantdoctor.question.request.FollowRequest;
import com.telrivel.peacantdoctor.question.request.SupportRequest;
import com.telrivel.peacantdoctor.question.ui.ArticleListAdapter;
import com.telrivel.peacantdoctor.question.ui.CommentListActivity;
import com.telrivel.peacantdoctor.question.ui.EventListAdapter;
import com.telrivel.peacantdoctor.question.ui.QuestionDetailListActivity;
import com.telrivel.peacantdoctor.share.ShareDialog;
import com.telrivel.peacantdoctor.share.ShareManager;
import com.telrivel.peacantdoctor.user.UserManager;

import java.util.ArrayList;

public class MainQuestionCardView extends BaseCardView implements View.OnClickListener, ExpandTextViewInterface {
    private View answerLayout;

    public BaseTextView questionTitleText;
    BaseTextView opposeButton;

    public CircleImageView avatarImage;
    private BaseTextView nameText;
    private BaseTextView jobText;
    public ExpandTextView contentText;

    public View divider;
    private BaseTextView areaText;

    BaseTextView zanButton;

    private BaseTextView commentButton;
    private BaseTextView shareButton;

    private LinearLayout recommendLayout;

    /**
     * Null until setInfo runs; every click handler and request method reads it without a null
     * check, except setFollowState.
     */
    MainQuestionModel model;

    private CircleImageView tagIcon;
    private BaseTextView tagNameText;
    private BaseTextView moreButton;
    private BaseRelativeLayout picLayout;
    private RecyclerView recommendList;
    private ImageView picImage;
    private View multiPicView;

    private ImageView menuButton;

    /**
     * Replaced by a fresh menu each time the menu button is tapped, so it only reflects the model
     * as it was at that tap.
     */
    AnswerActionMenu actionMenu;
    private ShareManager shareManager;
    private ImageView linkPicImage;
    private View linkPicLayout;
    private View linkMultiPicView;
    private View answerButton;
    /**
     * Only the third constructor sets this; cards inflated through the two AttributeSet
     * constructors keep it null.
     */
    MainQuestionListener listener;

    public MainQuestionCardView(Context context,AttributeSet attrs) {
        super(context, attrs);
    }

    public MainQuestionCardView(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }

    public MainQuestionCardView(Context context ,MainQuestionListener MainQuestionListener) {
        super(context);
        this.listener = MainQuestionListener;
    }

    /**
     * Reads model.reply only, so it needs setInfo to have run; with a zanCount of 12 the like
     * button reads "赞 | 12", and the oppose label switches on isOpposed.
     */
    final void refreshVoteViews(){
        zanButton.setText(String.format("赞 | %s", model.reply.zanCount));
        opposeButton.setText(model.reply.isOpposed ? "已反对" : "反对");
    }

    /**
     * The menu is shown before its flags are set, and the self flag compares the reply author's
     * userId with the logged-in user's by value.
     */
    private void showActionMenu() {
        actionMenu = new AnswerActionMenu(getBaseActivity());
        actionMenu.show();
        actionMenu.setSupported(model.reply.isSupported);
        actionMenu.setFollowed(model.reply.isFollowed);
        actionMenu.setSelf(model.reply.user.userId == UserManager.getInstance().getUser().userId);
        actionMenu.setFollowListener(new FollowListener(this));
        actionMenu.setReportListener(new ReportListener(this));
    }


    /**
     * Marks the reply as liked locally before the request is sent, so the flag is already true
     * when CommentRequest goes out; a replyId of 42 becomes the string parameter "42".
     */
    private void zan(){
        model.reply.isZaned = true;
        CommentRequest request = new CommentRequest();
        request.addParam("replyid", "" + model.reply.replyId);
        ((BaseActivity) getContext()).requestExecutor.execute(request, new CommentCallback(this));
    }


    /**
     * Sends the same replyid parameter as zan through CancelCommentRequest, but, unlike zan, does
     * not change model.reply.isZaned before sending.
     */
    private void cancelZan(){
        CancelCommentRequest request = new CancelCommentRequest();
        request.addParam("replyid", "" + model.reply.replyId);
        getBaseActivity().requestExecutor.execute(request, new CancelCommentCallback(this));
    }


    /**
     * Mirrors zan for the oppose state: isOpposed is set to true first, then AgreeRequest carries
     * the reply id.
     */
    private void oppose(){//反对
        model.reply.isOpposed = true;
        AgreeRequest request = new AgreeRequest();
        request.addParam("replyid", "" + model.reply.replyId);
        ((BaseActivity) getContext()).requestExecutor.execute(request, new AgreeCallback(this));
    }

    /**
     * Mirrors cancelZan: isOpposed is left untouched here and the result goes to
     * CancelAgreeCallback.
     */
    private void cancelOppose(){//取消反对
        CancelAgreeRequest request = new CancelAgreeRequest();
        request.addParam("replyid", "" + model.reply.replyId);
        getBaseActivity().requestExecutor.execute(request, new CancelAgreeCallback(this));
    }

    /**
     * Support requests key the reply id as "rid" rather than "replyid" used by the vote requests.
     */
    final void support(){
        SupportRequest request = new SupportRequest();
        request.addParam("rid", "" + model.reply.replyId);
        getBaseActivity().requestExecutor.execute(request, new SupportCallback(this));
    }

    final void cancelSupport(){
        CancelSupportRequest request = new CancelSupportRequest();
        request.addParam("rid", "" + model.reply.replyId);
        getBaseActivity().requestExecutor.execute(request, new CancelSupportCallback(this));
    }

    /**
     * picLayout and linkPicLayout are both looked up by R.id.rll_pic, and picImage and
     * multiPicView use the same ids that linkPicImage and linkMultiPicView are found by inside
     * that layout.
     */
    @Override
    protected void initViews() {
        answerLayout = findView(R.id.cv_answer);
        this.answerButton = this.findView(R.id.btn_ans);
        this.answerButton.setOnClickListener(this);

        this.divider = this.findView(R.id.divider);
        questionTitleText = (BaseTextView) findView(R.id.tv_question_title);
        avatarImage = (CircleImageView) findView(R.id.civ);
        nameText = (BaseTextView) findView(R.id.tv_name);
        jobText = (BaseTextView) findView(R.id.tv_job);
        contentText = (ExpandTextView) findView(R.id.tv_expand);
        contentText.setExpandStateListener(this);
        areaText = (BaseTextView) findView(R.id.tv_area);
        zanButton = (BaseTextView) findView(R.id.btn_zan);
        zanButton.setOnClickListener(this);
        opposeButton = (BaseTextView) findView(R.id.btn_fan);
        opposeButton.setOnClickListener(this);
        commentButton = (BaseTextView) findView(R.id.btn_comment);
        shareButton = (BaseTextView) findView(R.id.btn_share);

        recommendLayout = (LinearLayout) findView(R.id.ll_recommand);
        picLayout = (BaseRelativeLayout) findView(R.id.rll_pic);
        tagIcon = (CircleImageView) findView(R.id.civ_header);
        tagNameText = (BaseTextView) findView(R.id.tv_tag_name);
        moreButton = (BaseTextView) findView(R.id.tv_more);
        linkPicLayout = this.findView(R.id.rll_pic);
        linkPicImage = (ImageView)this.linkPicLayout.findViewById(R.id.iv_pic);
        linkMultiPicView = linkPicLayout.findViewById(R.id.view_multi_pic);
        moreButton.setOnClickListener(this);
        menuButton = (ImageView) findView(R.id.iv_menu);
        menuButton.setOnClickListener(this);
        recommendList = (RecyclerView) findView(R.id.rv_pic);
        // Horizontal orientation makes the event or article recommendations scroll sideways in one
        // row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendList.setLayoutManager(layoutManager);
        picImage = (ImageView) findView(R.id.iv_pic);
        multiPicView = findView(R.id.view_multi_pic);
        shareManager = new ShareManager();
    }

    /**
     * Called back by contentText, registered in initViews; the flag is stored in model.expanded so
     * the next setInfo passes it to setContent and the text keeps its expanded state when the card
     * is bound again. The null check covers a callback arriving before any model is set.
     */
    @Override
    public void setFollowState(boolean isFollow) {
        if (model != null) {
            model.expanded = isFollow;
        }
    }

    /**
     * Passes the current isFollowed value along with both ids, so the request is built from the
     * state before the change.
     */
    public void getGuanZhu() {
        FollowRequest request = new FollowRequest(model.question.questionId, model.reply.replyId, model.reply.isFollowed);
        getBaseActivity().requestExecutor.execute(request, new FollowCallback(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.rv_item_main_question;
    }

    /**
     * Dispatch works by comparing the tapped view with the stored fields; commentButton,
     * shareButton and linkPicImage only get this listener inside setInfo, so they react only after
     * an answer-type model is bound.
     */
    @Override
    public void onClick(View view) {
        if (view == moreButton) {
            Intent intent = new Intent(getBaseActivity(), ArticleActivity.class);
            getBaseActivity().startActivity(intent);
        } else if (view == answerButton) {
            Intent qintent = new Intent();
            qintent.putExtra("qid", model.question.questionId);
            qintent.setClass(getContext(), QuestionDetailListActivity.class);
            getContext().startActivity(qintent);
        } else if (view == menuButton) {
            showActionMenu();
        } else if (view == zanButton) {//点赞
            // Both vote buttons refuse to act on the user's own answer and show a toast instead of
            // sending a request.
            if (UserManager.getInstance().isSelf(model.reply.user.userId)) {
                ToastHelper.getInstance().setMessage("不能评价自己的回答").setDuration().show();
            } else {
                // Toggles: a reply already liked sends the cancel request, otherwise the like
                // request.
                if (model.reply.isZaned) cancelZan();
                else zan();
            }
        } else if (view == opposeButton) {//反对
            if (UserManager.getInstance().isSelf(model.reply.user.userId)) {
                ToastHelper.getInstance().setMessage("不能评价自己的回答").setDuration().show();
            } else {
                if (model.reply.isOpposed) cancelOppose();
                else oppose();
            }
        } else if (view == shareButton) {//分享
            // Title comes from the question, and description and text start as the answer content
            // before the text may be replaced by a sentence naming the answer's author and the
            // question title.
            shareManager.title = model.question.title;
            shareManager.description = model.reply.content;
            shareManager.text = model.reply.content;
            if (!TextUtils.isEmpty(model.reply.content))
                shareManager.text = "我分享了一个" + model.reply.user.name + "的回答，关于" + shareManager.title;
            // The page address carries the question id and reply id as the qid and rid query
            // parameters.
            String url = "http://www.app.example/weixinh5/question/page/answer" + "?qid=" + model.question.questionId + "&rid=" + model.reply.replyId;
            shareManager.setUrl(url);
            // Only the first picture URL is used as the share image; with no pictures imageUrl
            // keeps whatever value the ShareManager already holds.
            if (model.reply != null && model.reply.picUrls != null && model.reply.picUrls.size() > 0) {
                shareManager.imageUrl = model.reply.picUrls.get(0);
            }
            new ShareDialog(getBaseActivity(), shareManager).show();
        } else if (view == commentButton) {
            // Passes the reply id, the reply's question id, the reply author's id and name, and,
            // under "BUNDLE_QUESTION_ID", the question author's user id.
            Intent intent = new Intent();
            intent.putExtra("rid", model.reply.replyId);
            intent.putExtra("qid", model.reply.questionId);
            intent.putExtra("ruid", model.reply.user.userId);
            intent.putExtra("BUNDLE_REPLY_ASK_NAME", model.reply.user.name);
            intent.putExtra("BUNDLE_QUESTION_ID", model.question.user.userId);
            intent.setClass(getContext(), CommentListActivity.class);
            getContext().startActivity(intent);
        } else if (linkPicImage == view) {
            if (model.reply != null) {
                Intent intent = new Intent();
                intent.setClass(getContext(), AlbumActivity.class);
                intent.putParcelableArrayListExtra("BUNDLE_PICS", model.reply.getPics());
                intent.putExtra("BUNDLE_POSITION", 0);
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Both branches set the visibility of answerLayout and recommendLayout, so a card bound again
     * with a different item type does not keep the other layout visible.
     */
    @Override
    public void setInfo(Object object) {
        this.model = (MainQuestionModel) object;
        if (model.itemType == MainQuestionModel.TYPE_REPLY_QUESTION) {
            recommendLayout.setVisibility(View.GONE);
            answerLayout.setVisibility(View.VISIBLE);
            questionTitleText.setText(model.question.title);
            refreshVoteViews();
            model.reply.user.loadAvatar(avatarImage, true);
            // Name is shown either way; only the job line changes, falling back to getDefaultRole
            // when the user has no job text.
            if (TextUtils.isEmpty(model.reply.user.job)) {
                nameText.setText(model.reply.user.name);
                jobText.setText(model.reply.getDefaultRole());//用户默认职业
            } else {
                nameText.setText(model.reply.user.name);
                jobText.setText(model.reply.user.job);//专家职业
            }
            // With three picture URLs the first picture shows and the multi-picture marker is
            // visible; with one URL the marker is hidden; with none the whole picture area is
            // hidden.
            if (model.reply.picUrls != null && model.reply.picUrls.size() > 0) {
                picLayout.setVisibility(View.VISIBLE);
                picLayout.setOnClickListener(new PicClickListener(this));
                if (model.reply.getPics().size() > 0) {
                    picImage.setVisibility(View.VISIBLE);
                    ImageLoader.display(picImage, model.reply.getPics().get(0).srcLink);
                } else {
                    picImage.setVisibility(View.GONE);
                }
                if (model.reply.picUrls.size() > 1) {
                    multiPicView.setVisibility(View.VISIBLE);
                } else {
                    multiPicView.setVisibility(View.GONE);
                }
            } else {
                picLayout.setVisibility(View.GONE);
            }
            // Content is trimmed before display, and model.expanded restores the expanded state
            // recorded through setFollowState.
            contentText.setContent(model.reply.content.trim(), 4, model.expanded, answerButton);
            if (!TextUtils.isEmpty(model.reply.user.location)) {
                areaText.setText(model.reply.user.location);
            } else {
                areaText.setText("暂无位置");
            }
            // The link picture area is driven by picList, separately from picUrls above, and its
            // tap listener is attached only when the list is non-empty.
            if (model.reply.picList != null && model.reply.picList.size() > 0) {
                linkPicLayout.setVisibility(View.VISIBLE);
                linkMultiPicView.setVisibility(model.reply.picList.size() > 1 ? View.VISIBLE : View.GONE);
                ImageLoader.display(linkPicImage, model.reply.picList.get(0));
                linkPicImage.setOnClickListener(this);
            } else {
                linkPicLayout.setVisibility(View.GONE);
            }
            shareButton.setText("分享");
            // A commentCount of 5 shows as "评论 5".
            commentButton.setText("评论 " + model.reply.commentCount);
            commentButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
        } else {
            // Recommendation branch: the answer area is hidden and the sideways list gets a new
            // adapter on each bind.
            answerLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.VISIBLE);
            // Events hide the more button with INVISIBLE, which keeps its space in the layout;
            // articles show it, and tapping it opens ArticleActivity.
            if (model.itemType == MainQuestionModel.TYPE_EVENT) {
                ArrayList eventList = model.eventList;
                tagIcon.setImageResource(R.drawable.v5_0_4_08_event);
                tagNameText.setText("活动");
                moreButton.setVisibility(View.INVISIBLE);
                EventListAdapter eventAdapter = new EventListAdapter(getBaseActivity());
                eventAdapter.setData(eventList);
                recommendList.setAdapter(eventAdapter);
            } else {
                ArrayList articleList = model.articleList;
                tagIcon.setImageResource(R.drawable.v4_0_4_08_article);
                tagNameText.setText("致富经");
                moreButton.setVisibility(View.VISIBLE);
                ArticleListAdapter articleAdapter = new ArticleListAdapter(getBaseActivity());
                articleAdapter.setData(articleList);
                recommendList.setAdapter(articleAdapter);
            }
        }
    }
}
