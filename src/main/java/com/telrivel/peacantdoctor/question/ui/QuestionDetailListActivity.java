/*
 * Shows one question and a paged list of its replies, and lets the user answer, edit, share,
 * favorite, delete or adopt from that screen. loadQuestion fetches the question with the first
 * page of replies and sets the shared question field. loadReplies appends later pages, using
 * preReplyTime as a cursor that both loaders keep up to date. The adapter always holds the
 * QuestionModel at position 0 and ReplyModel items after it, and several methods rely on that
 * layout. EventBus handlers, registered in onCreate and unregistered in onDestroy, patch the
 * question and replies in place when other screens post changes.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.SimplePopup;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.base.widget.tooltip.TipStep;
import com.telrivel.peacantdoctor.base.widget.tooltip.TipTarget;
import com.telrivel.peacantdoctor.callback.IndexListener;
import com.telrivel.peacantdoctor.callback.ReplyActionListener;
import com.telrivel.peacantdoctor.eshop.ui.ScoreHelpDetailActivity;
import com.telrivel.peacantdoctor.event.CropAndTagHolder;
import com.telrivel.peacantdoctor.event.FourIntHolder;
import com.telrivel.peacantdoctor.event.IntPairHolder;
import com.telrivel.peacantdoctor.event.QuestionUpdatedHolder;
import com.telrivel.peacantdoctor.event.ReplyAddedHolder;
import com.telrivel.peacantdoctor.event.ReplyUpdatedHolder;
import com.telrivel.peacantdoctor.feedback.ui.FeedBackQuestionDoneActivity;
import com.telrivel.peacantdoctor.feedback.ui.FeedBackQuestionUnDoneActivity;
import com.telrivel.peacantdoctor.net.AddFavoriteRequest;
import com.telrivel.peacantdoctor.net.AdoptAnswerRequest;
import com.telrivel.peacantdoctor.net.DeleteFavoriteRequest;
import com.telrivel.peacantdoctor.net.QuestionDetailRequest;
import com.telrivel.peacantdoctor.net.QuestionRepliesRequest;
import com.telrivel.peacantdoctor.net.RemoveQuestionRequest;
import com.telrivel.peacantdoctor.question.model.CropItemModel;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.model.ReplyModel;
import com.telrivel.peacantdoctor.question.widget.ExpertSortPanel;
import com.telrivel.peacantdoctor.question.widget.FavoriteCard;
import com.telrivel.peacantdoctor.question.widget.PlaceholderCard;
import com.telrivel.peacantdoctor.question.widget.ReplyDetailExtraCardView;
import com.telrivel.peacantdoctor.share.ShareContent;
import com.telrivel.peacantdoctor.share.ShareDispatcher;
import com.telrivel.peacantdoctor.share.SharePopupWindow;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.ShareRequest;
import com.telrivel.peacantdoctor.user.ui.EditUserInfoActivity;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is built with this activity passed in four times, so card callbacks and both
 * ReplyActionListener interfaces end up in the methods below.
 */
public class QuestionDetailListActivity extends BaseSlideActivity implements ReplyActionListener, View.OnClickListener, com.telrivel.peacantdoctor.question.widget.ReplyActionListener, IndexListener {
    /**
     * Created once in initViews and filled from the question just before a share popup opens, or
     * after the first load when pendingShare is set.
     */
    ShareContent shareData;
    private BaseTitleBar detailTitleBar;
    private FavoriteCard moreMenu;//标题栏更多菜单
    /**
     * Read from the BUNDLE_QID extra and 0 when it is absent; it drives every load request and the
     * share URL.
     */
    private int questionId;
    private SimplePopup confirmDialog;//确认弹窗
    private View feedbackTipView;
    /**
     * Position 0 is the question card and each later item is a reply, so getItemCount() - 1 is the
     * number of replies shown.
     */
    private ReplyDetailExtraAdapter replyAdapter;
    private PullRefreshLayout refreshLayout;

    private TextView doneButton;
    private TextView undoneButton;

    /**
     * Stays null until a question response has been parsed, and is later replaced by matching
     * QuestionUpdatedHolder events; several handlers return early while it is null.
     */
    private QuestionModel question;
    private ReplyModel bestReply;
    private View shareButton;

    /**
     * Taken from the BUNDLE_SHOW_INFORMATION extra; it enables the profile prompt in showEditGuide
     * and seeds pendingShare, and it is cleared once the user's own reply is found.
     */
    private boolean showInformation;
    /**
     * When true, the next successful question load fills shareData, but no share popup is opened
     * there.
     */
    private boolean pendingShare = false;

    /**
     * Paging cursor sent with each load-more request; it is reset by every question load and moved
     * forward by each non-empty replies page.
     */
    private long preReplyTime = System.currentTimeMillis();

    /**
     * Set only after a question has loaded successfully, so onDestroy can read question.qid
     * without it being null.
     */
    private boolean invitationChecked = false;

    // 页面刷新
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onRefresh() {
            // Reloading goes through loadQuestion rather than loadReplies, so the question card
            // and the first 15 replies are both replaced.
            loadQuestion(questionId, 15);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onLoadMore() {
            // The offset is the number of replies shown, question card excluded. With the
            // question and 15 replies shown, the next page is requested at offset 15, and
            // preReplyTime is passed as the cursor.
            loadReplies(questionId, 15, replyAdapter.getItemCount() - 1, preReplyTime);
        }
    };
    /**
     * From the BUNDLE_FEEDBACK extra; onResume uses it to show or hide the feedback bar.
     */
    private boolean fromFeedback = false;

    /**
     * 问题的已回答列表的请求
     */
    private void loadReplies(int qid, final int pageSize, int offset, long lastTime) {
        // Fetches one page of replies and appends it to the adapter; unlike loadQuestion, errors
        // here leave the loading view and refresh state alone.
        QuestionRepliesRequest request = new QuestionRepliesRequest(qid, pageSize, offset, lastTime);
        pageHelper.request(request, new ApiResponse() {
            // Filled in parseBody and handed to the adapter in showMessage, so a page only reaches
            // the list if the body is parsed before the message is shown.
            final ArrayList<Object> items = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                if (errNo == 0) {
                    // With pageSize 15, a page of 9 replies gives true and a full page of 15 gives
                    // false, so one more load-more can run. The first argument is false here and
                    // true in loadQuestion, which loads the first page.
                    boolean isFill = items.size() < pageSize;
                    replyAdapter.loadPageWithNoMore(false, isFill, refreshLayout, items, fromCache);
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                // With no replies array, items stays empty and showMessage passes true for isFill
                // because 0 < pageSize.
                JSONArray replies = body.optJSONArray("replies");
                if (replies == null)
                    return;
                // An empty page leaves the cursor unchanged, so a later load-more sends the same
                // cursor again.
                if (replies.length() > 0) {
                    preReplyTime = body.optLong("prereplytime");
                }
                for (int i = 0; i < replies.length(); i++) {
                    ReplyModel replyModel = new ReplyModel(replies.optJSONObject(i));
                    // Each reply copies the question's status and owner so its card can render
                    // them; this reads the question field, which a question load must have set
                    // first.
                    replyModel.questionStatus = question.questionStatus;
                    replyModel.owner = question.user;
                    items.add(replyModel);
                }
            }
        });
    }

    /**
     * 加载问题以及问题的已回答列表
     */
    private void loadQuestion(int qid, int pageSize) {
        // Loads the question and its first page of replies and replaces the whole list. On success
        // it also drives the edit prompt, enables sharing and fills pending share data.
        QuestionDetailRequest request = new QuestionDetailRequest(qid, pageSize);
        pageHelper.request(request, new ApiResponse() {
            ArrayList<Object> items = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Clears both the initial loading view and the pull-to-refresh spinner, since
                // either one may have started this request.
                hideLoading();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                if (errNo == 0) {
                    // A response with no question, or with qid 0, is treated as deleted: the user
                    // gets a toast and the screen closes.
                    if (question == null || question.qid == 0) {
                        ToastHelper toast = ToastHelper.getInstance();
                        toast.setText("问题已删除！");
                        toast.show();
                        finish();
                        return;
                    }
                    invitationChecked = true;
                    // Tells other screens about the fresh model.
                    EventBus.getDefault().post(new QuestionUpdatedHolder(question));
                    feedbackTipView.setVisibility(question.showFeedback ? View.VISIBLE : View.GONE);
                    // 16 is the question card plus the 15 replies both callers request: question
                    // plus 15 replies gives 16 items and false, while question plus 10 replies
                    // gives 11 and true.
                    boolean isFill = items.size() < 16;
                    replyAdapter.loadPageWithNoMore(true, isFill, refreshLayout, items, fromCache);
                    // Called after the list is loaded, because showEditGuide searches the adapter
                    // for the user's own reply.
                    showEditGuide();
                    // The share button only gets its listener after a successful load.
                    shareButton.setOnClickListener(QuestionDetailListActivity.this);
                    hideLoading();

                    // Only fills shareData for a later share, for example with title "A" and
                    // content "B" circleTitle becomes "A,B"; no popup is shown here.
                    if (pendingShare){
                        shareData.title = question.title;
                        shareData.summary = question.content;
                        shareData.circleTitle = question.title;
                        if (!TextUtils.isEmpty(question.content))
                            shareData.circleTitle += String.format(",%s", question.content);
                        shareData.setUrl("http://www.appsite.example/weixinh5/question/page/detail?qid=" + questionId);
                        if (question != null && question.picUrls.size() > 0)
                            shareData.imageUrl = question.picUrls.get(0);
                    }
                } else {
                    // A non-zero error code closes the screen instead of leaving an empty list.
                    finish();
                }
            }

            @Override
            public void parseBody(JSONObject json, boolean fromCache) throws JSONException {
                super.parseBody(json, fromCache);
                // The cursor is reset from the full response so load-more continues after this
                // first page.
                preReplyTime = json.optLong("prereplytime");
                question = new QuestionModel(json.optJSONObject("question"));

                // The flag is read from a preference whose key ends with the question id, so it is
                // stored separately for each question.
                question.invitationChecked = PreferenceStore.getInstance().getBoolean("invitationChecked" + question.qid, false);
                // Added first so the question always lands at adapter position 0.
                items.add(question);

                JSONArray modelList = json.optJSONArray("replies");
                bestReply = new ReplyModel(json.optJSONObject("bestReply"));

                // A missing replies array still leaves the question as the only item, giving a
                // count of 1.
                if (modelList != null) {
                    for (int i = 0; i < modelList.length(); i++) {
                        ReplyModel replyModel = new ReplyModel(modelList.optJSONObject(i));
                        replyModel.questionStatus = question.questionStatus;
                        replyModel.owner = question.user;
                        items.add(replyModel);
                    }
                }
            }
        });

    }

    /**
     *显示删除的对话框
     */
    private void showDeleteMenu() {
        // More than one item means at least one reply exists besides the question card, and then
        // deletion is refused with an info panel.
        if (replyAdapter.getItemCount() > 1) {//除问题外已有回答,弹出对话框提示
            final ExpertSortPanel panel = new ExpertSortPanel(this, "专家已回答，无法删除");
            panel.show();
            panel.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    panel.dismiss();
                }
            });

        } else {
            confirmDialog = new SimplePopup(this);
            confirmDialog.show();
            confirmDialog.setTitle("您确认要删除吗？");
            confirmDialog.setConfirmText("确认");
            confirmDialog.setCancelText("取消");
            confirmDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    // The removal request is sent only after the user confirms, with the question
                    // id as the "id" parameter; the screen closes only when errNo is 0.
                    RemoveQuestionRequest request = new RemoveQuestionRequest();
                    request.addParam("id", "" + question.qid);
                    pageHelper.request(request, new ApiResponse() {
                        @Override
                        public void showMessage(String msg, boolean fromCache) {
                            super.showMessage(msg, fromCache);
                            if (question != null && errNo == 0) {
                                ToastHelper toast = ToastHelper.getInstance();
                                toast.setText("删除成功");
                                toast.show();
                                finish();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 显示引导用户设置昵称 和头像的信息页面
     */
    private void showEditGuide() {
        // Guests are never prompted, because matching relies on the logged-in user's id.
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }

        if (showInformation) {
            // Looks through the list for replies written by the current user; onMatched clears
            // showInformation, so the prompt check runs once per screen.
            replyAdapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<Object>() {// 找到当前用户自己的回答
                @Override
                public boolean matches(int position, Object item) {
                    return item instanceof ReplyModel && ((ReplyModel) item).replier.userId == UserManager.getInstance().getUserModel().userId;
                }

                @Override
                public void onMatched(int position, Object item) {
                    showInformation = false;
                    ReplyModel replyModel = (ReplyModel) item;
                    if (replyModel.replier.name.startsWith("编号") || TextUtils.isEmpty(replyModel.replier.portraitThumb)) { // 未设置昵称或头像时，两周内最多提示一次
                        long ts = PreferenceStore.getInstance().getLong("KEY_ASK_QUESTION", 0);
                        long current = System.currentTimeMillis();
                        // The window is 14 days, which is 1,209,600,000 ms and still fits in an
                        // int. If the prompt was last shown 10 days ago, 864,000,000 ms have
                        // passed, so nothing is shown; with the default timestamp of 0 the prompt
                        // always shows.
                        if (current - ts < 14 * 24 * 3600 * 1000) {
                            return;
                        }
                        // The timestamp is saved before the card is shown, so a dismissed prompt
                        // still starts a new 14-day window.
                        PreferenceStore.getInstance().putLong("KEY_ASK_QUESTION", current);
                        final PlaceholderCard card = new PlaceholderCard(QuestionDetailListActivity.this);
                        card.show();
                        card.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                card.dismiss();
                            }
                        });
                        card.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                card.dismiss();
                                Intent intent = new Intent();
                                intent.setClass(QuestionDetailListActivity.this, EditUserInfoActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 打开回答页面，或由提问者打开问题编辑页面
     */
    private void openAnswerPage() {
        // The question must be loaded, because both branches read its owner and flags.
        if (question == null) {
            return;
        }

        Analytics.onEvent("ques_detail_click_answer");

        int currentUserId = UserManager.getInstance().getUserModel().userId;
        Intent intent = new Intent();

        Class target = null;

        // The owner of the question gets the edit screen while the question is still editable, and
        // otherwise only a toast; other users get the answer screen.
        if (question.user.userId == currentUserId) {//问题发布者就是当前登陆者
            if (question.editable) {//问题仍可编辑
                target = SubmitQuestionEditActivity.class;
                intent.putExtra("BUNDLE_QUESTION_EDIT_MODEL", question);
            } else {//问题不可再编辑
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("此问题创建较久或回答者较多，无法再次编辑");
                toast.show();
                return;
            }
        } else {//不是问题发布者
            // Users who are not logged in are sent to login and no screen is opened.
            if (!UserManager.getInstance().isLoggedIn()) {//未登录
                UserManager.getInstance().openLogin();
                return;
            }

            target = SubmitAnswerActivity.class;
            // When canAnswer is false the user's earlier reply is passed along, so the answer
            // screen starts from that reply instead of a blank one.
            if (question.canAnswer) {//尚未回答过问题
                intent.putExtra("BUNDLE_QID", questionId);
                intent.putExtra("BUNDLE_RUID", UserManager.getInstance().getUserModel().userId);
                intent.putExtra("BUNDLE_TITLE", question.title);
            } else {//已回答过问题，带上原回答
                intent.putExtra("BUNDLE_QID", questionId);
                intent.putExtra("BUNDLE_RUID", UserManager.getInstance().getUserModel().userId);
                intent.putExtra("BUNDLE_TITLE", question.title);
                intent.putExtra("BUNDLE_ASK_EDIT_MODEL", question.myReply);
            }
        }

        intent.setClass(this, target);
        startActivity(intent);
    }


    @Override
    public void onIndexChanged(int index) {
        // The follow tip is shown once: the preference set in onTargetResult stops every later
        // call here.
        if (PreferenceStore.getInstance().getBoolean("KEY_GUIDE_MAIN_QUESTION_GUANZHU_CONFIG", false))
            return;

        final int position;

        // If the adapter has no item at index, the tip falls back to position 0.
        if (((ReplyModel) replyAdapter.getItem(index)) == null)
            position = 0;
        else position = index;

        TipStep step = new TipStep() {
            View anchorView;

            @Override
            public void onTargetResult(boolean result) {
                super.onTargetResult(result);
                PreferenceStore.getInstance().putBoolean("KEY_GUIDE_MAIN_QUESTION_GUANZHU_CONFIG", true);
            }

            @Override
            protected void showStep() {
                // Preloads the card at position, 5.0F being passed to preloadCard, and keeps its
                // user info view as the anchor. createTarget reads anchorView, which is set only
                // inside createItemView, so it is null until the card has been created.
                refreshLayout.preloadCard(position, 5.0F, new PullRefreshLayout.CardLoader<ReplyDetailExtraCardView>(this) {
                    @Override
                    protected View createItemView(ReplyDetailExtraCardView cardView) {
                        anchorView = cardView.userInfoView;
                        return anchorView;
                    }
                });
            }

            @Override
            protected TipTarget createTarget() {
                return new TipTarget(anchorView, "您可以点击进入这名网友的个人页面,并关注他.");
            }
        };
        step.show(this);
    }

    /**
     * 点击回复内容调用评论列表页
     */
    @Override
    public void onReplyClicked(ReplyModel model) {
        // Ignores a null model. Opens the comment list of the clicked reply and passes the asker
        // id, which is 0 if the question has not loaded.
        if (model == null)
            return;

        Analytics.onEvent("ques_detail_click_comment");

        Intent intent = new Intent();
        intent.putExtra("BUNDLE_RID", model.id);
        intent.putExtra("BUNDLE_QID", model.questionId);
        intent.putExtra("BUNDLE_RUID", model.replier.userId);
        intent.putExtra("BUNDLE_FROM_QUESTION_DETAIL", true);
        intent.putExtra("BUNDLE_REPLYER_NAME", model.replier.name);
        intent.putExtra("BUNDLE_ASKER_ID", question != null ? question.user.userId : 0);
        intent.putExtra("BUNDLE_TITLE", CommentListActivity.TYPE_COMMENT);
        intent.setClass(this, CommentListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onReplyDeleted(ReplyDetailExtraCardView cardView) {
        // Removes the deleted reply's card and decreases the count, never letting it go below
        // zero.
        replyAdapter.removeItem(cardView.reply);
        if (question != null && question.replyCount > 0)
            question.replyCount -= 1;
    }

    @Override
    public void onAnswerClicked(ReplyDetailExtraCardView cardView, QuestionModel question) {
        openAnswerPage();
    }

    @Override
    public void onDisapproveClicked(ReplyModel reply) {
        // Opens the disapproval list for a reply; it needs a loaded question for the asker id and
        // passes whether the user has already disapproved.
        if (reply == null || question == null)
            return;

        Intent intent = new Intent();
        intent.putExtra("BUNDLE_RID", reply.id);
        intent.putExtra("BUNDLE_QID", reply.questionId);
        intent.putExtra("BUNDLE_RUID", reply.replier.userId);
        intent.putExtra("BUNDLE_REPLYER_NAME", reply.replier.name);
        intent.putExtra("BUNDLE_ASKER_ID", question.user.userId);
        intent.putExtra("BUNDLE_TITLE", CommentListActivity.TYPE_DISAPPROVE);
        intent.setClass(this, CommentListActivity.class);
        intent.putExtra("BUNDLE_BOOLEAN", reply.hasDisapproval);
        startActivity(intent);
    }

    @Override
    public void onQuestionDeleted(ReplyDetailExtraCardView cardView) {
        // Closes the screen when its question card reports that the question was deleted.
        finish();
    }

    /**
     * 打开积分帮助页面
     */
    @Override
    public void onRefresh() {
        // Not the pull-to-refresh callback of refreshListener: this one opens the score help page,
        // and only once the question has loaded.
        if (question == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, ScoreHelpDetailActivity.class);
        startActivity(intent);
    }

    /**
     * 采纳为最佳答案
     */
    @Override
    public void onAdoptClicked(ReplyModel reply) {
        // The id is captured now because the request is built later, inside the confirm click.
        final int replyId = reply.id;
        confirmDialog = new SimplePopup(this);
        confirmDialog.show();
        confirmDialog.setTitle("是否采纳为最佳答案？");
        confirmDialog.setInfo("你只能采纳一个哦！采纳后不能撤销。");
        confirmDialog.setConfirmText("确认");
        confirmDialog.setCancelText("取消");
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                AdoptAnswerRequest adoptAnswerRequest = new AdoptAnswerRequest();
                adoptAnswerRequest.addParam("rid", "" + replyId);

                // Adoption cannot be undone; on success the user gets a toast and the screen
                // closes.
                pageHelper.request(adoptAnswerRequest, new ApiResponse() {
                    @Override
                    public void showMessage(String msg, boolean fromCache) {
                        super.showMessage(msg, fromCache);
                        if (question != null && errNo == 0) {
                            ToastHelper toast = ToastHelper.getInstance();
                            toast.setText("采纳成功");
                            toast.show();
                            finish();
                        }
                    }
                });

            }
        });

    }

    @Subscribe
    public void cropUpdate(CropAndTagHolder holder) {
        ArrayList<CropItemModel> cropItems = holder.cropItems;
        if (cropItems != null)
            question.crops = cropItems;
        question.tags = holder.tags;
        replyAdapter.notifyItemChanged(0);
    }

    @Override
    public void onReplyRemoved(int platform) {
        if (question == null) {
            return;
        }
        ShareContent shareData = new ShareContent();
        shareData.title = question.title;
        shareData.summary = question.content;
        shareData.circleTitle = shareData.title;
        if (!TextUtils.isEmpty(question.content))
            shareData.circleTitle += String.format(",%s", question.content);
        shareData.setUrl("http://www.appsite.example/weixinh5/question/page/detail?qid=" + question.qid);
        if (question != null && question.picUrls.size() > 0)
            shareData.imageUrl = question.picUrls.get(0);

        ShareDispatcher dispatcher = new ShareDispatcher();

        ShareRequest request = new ShareRequest();
        request.addParam("url", shareData.getUrl());

        ToastHelper toast = ToastHelper.getInstance();
        toast.setText("加载中，请稍后～");
        toast.show();
        // The toast is shown before the dispatch so the user gets feedback while the share target
        // opens.
        dispatcher.share(platform, shareData, this);
        pageHelper.request(request, new ApiResponse());
    }

    @Override
    public boolean canReply() {
        return question != null && UserManager.getInstance().isCurrentUser(question.user.userId);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            questionId = bundle.getInt("BUNDLE_QID", 0);//获得问题id
            fromFeedback = bundle.getBoolean("BUNDLE_FEEDBACK", false);
            showInformation = bundle.getBoolean("BUNDLE_SHOW_INFORMATION", false);
        }
    }

    @Override
    protected void initViews() {
        setContentView(2131361833);

        shareData = new ShareContent();
        detailTitleBar = (BaseTitleBar) findViewById(R.id.question_detail_title_bar);
        detailTitleBar.hideSubmitButton();
        detailTitleBar.applyStatusBar(this);
        detailTitleBar.setTitle("提问");
        detailTitleBar.showTitleMenu();
        detailTitleBar.setMenuIcon(2131165466);

        moreMenu = new FavoriteCard(this);

        detailTitleBar.setTitleMenuBtnOnClick(new View.OnClickListener() {//标题栏右边的更多选项菜单的监听函数
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        //底部菜单
        feedbackTipView = findViewById(R.id.feedback_tip_view);
        shareButton = findViewById(R.id.question_detail_share_layout);
        TextView submitButton = (TextView) findViewById(R.id.question_detail_submit_button);
        View answerButton = findViewById(R.id.question_detail_answer_button);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.question_detail_refresh_layout);
        detailTitleBar.setGotoTop(refreshLayout);
        refreshLayout.setPreLoad(10);
        // Adds canScrollChecker so the question card's tag list can be dragged without starting a
        // refresh gesture.
        refreshLayout.addScrollBlocker(canScrollChecker);

        replyAdapter = new ReplyDetailExtraAdapter(this, this, this, this);
        refreshLayout.setAdapter(replyAdapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        doneButton = (TextView) findViewById(R.id.feedback_tip_done);
        doneButton.setOnClickListener(this);
        undoneButton = (TextView) findViewById(R.id.feedback_tip_undone);
        undoneButton.setOnClickListener(this);

        // The loading view stays up until loadQuestion succeeds or errors; on a server error code
        // the screen is closed instead.
        showLoading();
        loadQuestion(questionId, 15);
        // pendingShare is copied from showInformation.
        pendingShare = showInformation;
    }

    /**
     * 注册订阅的事件 表示评价的内容对应的按钮状态或内容发生变化
     */
    @Subscribe
    public void onChangeUpdateZan(final FourIntHolder event){
        replyAdapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<Object>() {
            @Override
            public boolean matches(int position, Object item) {
                return item instanceof ReplyModel && ((ReplyModel) item).id == event.first;
            }

            @Override
            public void onMatched(int position, Object item) {
                ReplyModel model = (ReplyModel) item;
                model.zanCount = event.second;
                model.hasDisapproval = event.third > 0;
                model.hasZan = event.fourth > 0;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too fast are dropped, so one tap cannot open two screens.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        Intent intent = new Intent();

        // Both feedback buttons close this screen and open the matching feedback screen for the
        // same question id.
        if (v == doneButton) {
            finish();
            intent.putExtra("BUNDLE_QID", questionId);
            intent.setClass(this, FeedBackQuestionDoneActivity.class);
            startActivity(intent);
        } else if (v == undoneButton) {
            finish();
            intent.putExtra("BUNDLE_QID", questionId);
            intent.setClass(this, FeedBackQuestionUnDoneActivity.class);
            startActivity(intent);
        } else if (shareButton == v){
            // Share does nothing until the question has loaded; circleTitle is the title, with
            // ",content" added when the content is non-empty.
            if (question != null) {
                shareData.title = question.title;
                shareData.summary = question.content;
                shareData.circleTitle = shareData.title;
                if (!TextUtils.isEmpty(question.content))
                    shareData.circleTitle += String.format(",%s", question.content);
                shareData.setUrl("http://www.appsite.example/weixinh5/question/page/detail?qid=" + questionId);
                if (question != null && question.picUrls.size() > 0)
                    shareData.imageUrl = question.picUrls.get(0);
                SharePopupWindow sharePopupWindow = new SharePopupWindow(this, shareData);
                sharePopupWindow.setPopupType(SharePopupWindow.SharePopupWindowType.question);
                sharePopupWindow.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here enables the @Subscribe handlers; it is paired with the unregister call
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // The per-question invitation flag is written back as false only if a question loaded
        // successfully.
        if (invitationChecked) {
            PreferenceStore.getInstance().putBoolean("invitationChecked" + question.qid, false);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * 从反馈入口进入时显示反馈栏
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and overrides the visibility that loadQuestion set from
        // question.showFeedback, so whichever runs last decides.
        feedbackTipView.setVisibility(fromFeedback ? View.VISIBLE : View.GONE);
    }

    @Subscribe
    public void onSubmitReply(ReplyAddedHolder updateEvent) {
        // A newly submitted reply bumps the count, blocks a second fresh answer and keeps the
        // reply as myReply, then announces the updated question.
        question.replyCount++;
        question.canAnswer = false;
        question.myReply = updateEvent.reply;
        EventBus.getDefault().post(new QuestionUpdatedHolder(question));
        // Inserted at position 1, right under the question card, and scrolled into view with a 100
        // dp offset.
        replyAdapter.insertItem(1, updateEvent.reply);

        refreshLayout.scrollToOffset(1, DensityUtils.dpToPx(100f));//定位到新插入的回答
    }

    @Subscribe
    public void onSubmitUpdateReply(ReplyUpdatedHolder updateEvent) {
        // Replaces an edited reply in place.
        replyAdapter.updateItem(updateEvent.reply);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Swipe-back is turned off for this screen.
        return false;
    }

    private PullRefreshLayout.IJustifyCanScrollListener canScrollChecker = new PullRefreshLayout.IJustifyCanScrollListener() {
        // Returns true only while the question card is the first visible item and its tag list is
        // being dragged; in every other case it returns false.
        @Override
        public boolean canScroll() {
            if (refreshLayout.getLayoutManager().findFirstVisibleItemPosition() == 0) {
                ReplyDetailExtraCardView cardView = (ReplyDetailExtraCardView) refreshLayout.getCardView(0);
                if (cardView != null && cardView.tagRecycler != null && cardView.tagRecycler.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING)
                    return true;
            }
            return false;
        }
    };

    @Subscribe
    public void pinglunCountUpdateEvent(final IntPairHolder updateReplyCountEvent) {
        replyAdapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<Object>() {
            @Override
            public boolean matches(int position, Object item) {
                // The event's second value is the reply id and its first value is the new comment
                // count for that reply.
                return item instanceof ReplyModel && ((ReplyModel) item).id == updateReplyCountEvent.second;
            }

            @Override
            public void onMatched(int position, Object item) {
                ((ReplyModel) item).commentCount = updateReplyCountEvent.first;
            }
        });
    }

    @Subscribe
    public void updateQuestionModel(QuestionUpdatedHolder updateEvent) {
        // The local model is replaced by the event's instance when it is the same question. The
        // same event is posted by this activity itself in loadQuestion and onSubmitReply.
        if (question == null || updateEvent.question == null || updateEvent.question.qid != question.qid)
            return;
        // The adapter item is updated so the question card shows the new model.
        question = updateEvent.question;
        replyAdapter.updateItem(question);
    }

    public void addFavorite(){
        // Marks the question as favorited only after a successful response, so showMoreMenu shows
        // the right state next time it opens.
        AddFavoriteRequest request = new AddFavoriteRequest();
        request.addParam("articleid", "" + question.qid);
        pageHelper.request(request, new ApiResponse(){
            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                if (question != null && errNo == 0) {
                    question.favorited = true;
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("收藏成功");
                    toast.show();
                }
            }
        });

    }

    public void removeFavorite(){
        // Clears the favorite flag only when errNo is 0, mirroring addFavorite.
        DeleteFavoriteRequest request = new DeleteFavoriteRequest();
        request.addParam("articleid", "" + question.qid);
        pageHelper.request(request, new ApiResponse(){
            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                if(errNo == 0 && question != null) {
                    question.favorited = false;
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("取消成功");
                    toast.show();
                }
            }
        });
    }
    public void showMoreMenu() {
        // Needs a loaded question and a logged-in user; guests are sent to login instead.
        if (question == null) return;
        if (!UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().openLogin();
            return;
        }
        Analytics.onEvent("ques_detail_more");
        moreMenu.show();
        // 设置：收藏，分享，删除问题
        moreMenu.setFavoriteState(question.favorited, question.user.userId == UserManager.getInstance().getUserModel().userId);
        moreMenu.setFavoriteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("ques_detail_more_fav");
                moreMenu.dismiss();
                // Chooses add or remove from the current flag, so each tap toggles it.
                if (question.favorited) {
                    removeFavorite();
                } else {
                    addFavorite();
                }
            }
        });
        moreMenu.setShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent("ques_detail_more_share");
                moreMenu.dismiss();
                if (question == null) return;
                shareData.title = question.title;
                shareData.summary = question.content;
                // This path uses the title alone as circleTitle, while the share button path also
                // adds the content.
                shareData.circleTitle = shareData.title;
                shareData.setUrl("http://www.appsite.example/weixinh5/question/page/detail?qid=" + question.qid);
                if (question != null && question.picUrls.size() > 0)
                    shareData.imageUrl = question.picUrls.get(0);
                SharePopupWindow sharePopupWindow = new SharePopupWindow(QuestionDetailListActivity.this, shareData);
                sharePopupWindow.setPopupType(SharePopupWindow.SharePopupWindowType.question);
                sharePopupWindow.show();
            }
        });
        moreMenu.setCommentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenu.dismiss();
                // The delete option still goes through showDeleteMenu, which refuses when replies
                // exist.
                showDeleteMenu();
            }
        });
        // Brings the title bar in front of other views once the menu is shown.
        detailTitleBar.bringToFront();
    }

}
