/*
 * Renders one card of a question-detail list in one of two modes chosen by setInfo. A ReplyModel
 * fills the inline answer layout with author, text, first picture, like labels, adopt or reward
 * buttons and rewarder avatars. A QuestionModel hides that layout and inflates two ViewStubs, once
 * per card, for the question body and the answer-count row. initViews binds the views present from
 * the start, and the question-mode views stay null until the first QuestionModel arrives. onClick
 * compares the clicked view against these fields and sends requests through the host activity's
 * pageHelper; the ApiResponse callbacks change the shared reply or question model and then redraw
 * the affected views.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.SimplePopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.PicModelGridView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.callback.IndexListener;
import com.telrivel.peacantdoctor.callback.ReplyActionListener;
import com.telrivel.peacantdoctor.event.QuestionLoadedHolder;
import com.telrivel.peacantdoctor.event.QuestionUpdatedHolder;
import com.telrivel.peacantdoctor.net.QuestionDislikeRequest;
import com.telrivel.peacantdoctor.net.QuestionFollowRequest;
import com.telrivel.peacantdoctor.net.QuestionLikeRequest;
import com.telrivel.peacantdoctor.net.RewardReplyRequest;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.model.ReplyModel;
import com.telrivel.peacantdoctor.question.model.RewardModel;
import com.telrivel.peacantdoctor.question.ui.QuestionBiaoAdapter;
import com.telrivel.peacantdoctor.question.ui.QuestionDetailListActivity;
import com.telrivel.peacantdoctor.question.ui.RewardListActivity;
import com.telrivel.peacantdoctor.share.ShareContent;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.DeleteQuestionRequest;
import com.telrivel.peacantdoctor.user.api.DeleteReplyRequest;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.user.ui.NewUserInfoActivity;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the two reward-popup listener interfaces, so the amount picker and the reward popup
 * report back to this card. rewardPopup keeps the open RewardPopWindow between those callbacks.
 */
public class ReplyDetailExtraCardView extends BaseCardView implements View.OnClickListener,RewardPopWindow.IChangeRewardSumListener,
    SelectNumOfRewardPopWindow.SelectNumOfRewardListener{

  /**
   * Set only by setInfo when given a ReplyModel. It stays null on a card that has only shown a
   * question, which is why some click branches check it before use.
   */
  public ReplyModel reply;
  /**
   * Set only by setInfo when given a QuestionModel. The follow toggle, question delete and
   * question-state refresh return early while it is null.
   */
  private QuestionModel question;
  /**
   * Two listener types share one simple name. The callback-package one gets whole-card events:
   * reply clicked, question or reply deleted, and canReply. The widget-package one below gets
   * per-action events: disapprove, answer, adopt, reason removal and refresh.
   */
  private ReplyActionListener replyListener;
  private com.telrivel.peacantdoctor.question.widget.ReplyActionListener replyActionListener;
  /**
   * Told the card's position after a successful like, so the host can react to the changed item.
   */
  private IndexListener indexListener;
  /**
   * One confirm dialog shared by both delete flows. Each flow sets its own title and confirm
   * listener just after showing it.
   */
  private SimplePopup popup;
  /**
   * Four reason options. onClick maps them by view id to indexes 0 through 3 before calling
   * onReplyRemoved.
   */
  private View reasonView0,reasonView1,reasonView2,reasonView3;
  private View refreshButton;
  /**
   * Created anew on each reward click. onNumSelected writes into it, so it must exist before that
   * callback arrives.
   */
  private RewardPopWindow rewardPopup;
  /**
   * Created when the question stub is first inflated. On each question bind it is cleared and
   * refilled with crops, then tags.
   */
  private QuestionBiaoAdapter tagAdapter;

  /**
   * Only stores the three listeners that user actions are reported to. Views are bound later by
   * initViews and setInfo.
   */
  public ReplyDetailExtraCardView(Context context,
                                  ReplyActionListener replyListener,
                                  com.telrivel.peacantdoctor.question.widget.ReplyActionListener replyActionListener,
                                  IndexListener indexListener) {
    super(context);
    this.replyListener = replyListener;
    this.replyActionListener = replyActionListener;
    this.indexListener = indexListener;
  }

  /**
   * Root of the inline answer layout. setInfo shows it for replies and hides it for questions.
   */
  private View replyItemView;
  private View deleteReplyButton;
  public CircleImageView replyPortrait;
  private TextView nameText;
  private TextView signText;
  private TextView signatureText;
  public TextView ratingText;
  private TextView timeText;
  private TextView contentText;
  private View picContainer;
  private ImageView firstPicView;
  private View picCountBadge;
  public View userInfoView;
  private TextView zanButton;
  private TextView disapproveButton;
  public TextView questionContentText;
  public CircleImageView authorPortrait;
  private TextView authorNameText;
  public RecyclerView tagRecycler;
  private TextView adoptButton;
  private TextView rewardButton;
  /**
   * Holds the reward button's original background. setInfo restores it when a reply that is not
   * yet rewarded is bound after an earlier bind swapped the background.
   */
  private Drawable defaultRewardBackground;
  private TextView goodCountText;
  private TextView followButton;
  private TextView tagsText;
  private TextView descText;
  private TextView titleText;
  public TextView commentButton;
  /**
   * Stays null until the question stub is first inflated. setInfo uses that null as the sign to
   * inflate and bind all question views once.
   */
  private View deleteQuestionButton;
  /**
   * Likewise null until the answer-count stub is inflated. It marks whether that one-time inflate
   * has happened.
   */
  private TextView answerCountText;
  private View answerCountLine;
  private PicModelGridView picGrid;
  private View answerDivider;
  private RelativeLayout rewardListLayout;  //拿到打赏列表layout
  private LinearLayout rewardAvatarsLayout; //存放头像的线性布局
  private TextView rewardCountText;
  private View bottomDivider;
  private ViewStub answerStub;
  private ViewStub questionStub;
  private RelativeLayout rewardRow;
  private View hintRow;
  private TextView hintTitleText;
  private TextView hintSubtitleText;
  private RelativeLayout actionLayout;
  private TextView actionButton;

  /**
   * Asks the server to undo the like, then adjusts the local model instead of reloading it. For
   * example, zanCount 5 becomes 4 on success and the button reads "赞 | 4".
   */
  private void unlikeReply() {
    ApiRequest request = new QuestionDislikeRequest();
    request.addParam("replyid", reply.id + "");
    getBaseActivity().pageHelper.request(request, new ApiResponse() {
      @Override
      public Object getData() {
        return disapproveButton;
      }

      @Override
      public void showMessage(String message, boolean isFromCache) {
        super.showMessage(message, isFromCache);
        // errNo is set from the parsed response. Zero means the server accepted the unlike, so
        // only then does the count drop.
        if (errNo == 0) {
          reply.hasZan = false;
          reply.zanCount--;
        } else {
          reply.hasZan = true;
        }
        // Redraws from the model in both branches, so the labels always match the counts held in
        // reply.
        refreshLikeState();
      }

      @Override
      public void onSuccess() {
        ToastHelper helper = ToastHelper.getInstance();
        helper.setText("点太快了哦!");
        helper.show();
      }
    });
  }

  /**
   * Sends the delete request only from the dialog's confirm listener. Nothing is sent until the
   * user confirms.
   */
  private void confirmDeleteQuestion() {
    if (question == null) return;
    popup.show();
    popup.setTitle("确认删除问题吗？");
    popup.setCancelText("取消");
    popup.setConfirmListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popup.dismiss();

        // The request helper lives on BaseActivity. In any other context the confirm press only
        // closes the dialog.
        if (!(getContext() instanceof BaseActivity)) return;

        BaseActivity activity = (BaseActivity) getContext();
        ApiRequest request = new DeleteQuestionRequest();
        // The question is identified by its qid sent as a string; for example, qid 42 is sent as
        // "42".
        request.addParam("id", question.qid + "");
        activity.pageHelper.request(request, new ApiResponse() {
          @Override
          public void showMessage(String message, boolean isFromCache) {
            super.showMessage(message, isFromCache);
            if (errNo == 0) {
              // The deletion callback and the QuestionLoadedHolder post both need a replyListener.
              // The success toast shows either way.
              if (replyListener != null) {
                replyListener.onQuestionDeleted(ReplyDetailExtraCardView.this);
                EventBus.getDefault().post(new QuestionLoadedHolder(question));
              }
              ToastHelper helper = ToastHelper.getInstance();
              helper.setText("删除成功！");
              helper.show();
            }
          }
        });
      }
    });
  }

  /**
   * Mirrors the question delete flow, but is keyed by reply.id, reports onReplyDeleted and posts
   * no EventBus event.
   */
  private void confirmDeleteReply() {
    if (reply == null) return;
    popup.show();
    popup.setTitle("确认删除回答吗？");
    popup.setCancelText("取消");
    popup.setConfirmListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        popup.dismiss();

        if (!(getContext() instanceof BaseActivity)) return;

        BaseActivity activity = (BaseActivity) getContext();
        ApiRequest request = new DeleteReplyRequest();
        request.addParam("id", reply.id + "");
        activity.pageHelper.request(request, new ApiResponse() {
          @Override
          public void showMessage(String message, boolean isFromCache) {
            super.showMessage(message, isFromCache);
            if (errNo == 0) {
              if (replyListener != null) {
                replyListener.onReplyDeleted(ReplyDetailExtraCardView.this);
              }
              ToastHelper helper = ToastHelper.getInstance();
              helper.setText("删除成功！");
              helper.show();
            }
          }
        });
      }
    });
  }

  /**
   * Picks the hint texts, action label and follow-button state based on whether the current user
   * asked the question. It runs on each question bind and after a follow toggle. It writes to
   * views from the question stub, so it must run only after that stub is inflated.
   */
  private void updateQuestionState() {
    if (question == null) return;
    int uid = UserManager.getInstance().getUserModel().userId;
    // When the asker views their own question, the follow button and hint row are hidden and the
    // action button offers editing.
    if (question.user.userId == uid) {
      followButton.setVisibility(View.GONE);
      hintRow.setVisibility(View.GONE);
      actionButton.setText("再次编辑");
      // The "too simple" hint applies only when the question has neither a detail nor tags. Having
      // either one gives the plain own-question wording.
      if (!(question.hasDetail || question.hasTags)) {
        hintTitleText.setText("您的提问可能过于简单");
        hintSubtitleText.setText("为了方便其他用户回答您的问题\n请尽量详细的描述您的问题情况,并完善问题标签");
      } else {
        hintTitleText.setText("这是您的问题");
        hintSubtitleText.setText("您可以随时编辑以完善提问");
      }
    }else {
      hintRow.setVisibility(View.VISIBLE);
      // canAnswer selects between inviting an answer and editing one. When it is false, the texts
      // say this user has already answered.
      if (question.canAnswer) {
        actionButton.setText("我来回答");
        hintTitleText.setText("您能回答这个问题么？");
        // The subtitle shows the follow count; for example, followCount 7 reads "7人也想知道答案".
        hintSubtitleText.setText(question.followCount + "人也想知道答案");
      } else {
        actionButton.setText("编辑回答");
        hintTitleText.setText("您已经回答了该问题 ");
        hintSubtitleText.setText("您可以随时编辑以完善回答");
      }
      followButton.setVisibility(View.VISIBLE);
      // Both branches set the same label. Only the text colour resource differs: followStatus 1
      // selects one, any other value the other.
      if (question.followStatus == 1) {
        followButton.setText("有答案通知我");
        followButton.setTextColor(getResources().getColor(2131034189));
      } else {
        followButton.setText("有答案通知我");
        followButton.setTextColor(getResources().getColor(2131034190));
      }
    }
  }

  /**
   * Rewrites both reaction labels from the model. For example, zanCount 12 gives "赞 | 12", and
   * hasDisapproval picks the disapproved wording. It returns without touching views when no reply
   * is bound.
   */
  private void refreshLikeState() {
    if (reply == null) return;
    zanButton.setText(String.format("赞 | %s", reply.zanCount));
    disapproveButton.setText(reply.hasDisapproval ? "已反对" : "反对");
  }

  /**
   * Sends a like request for the bound reply. This method casts the context to BaseActivity
   * directly rather than using getBaseActivity. On success it also clears any disapproval:
   * zanCount 3 and disapprovalCount 1 become 4 and 0.
   */
  private void likeReply() {
    ApiRequest request = new QuestionLikeRequest();
    request.addParam("replyid", reply.id + "");
    ((BaseActivity) getContext()).pageHelper.request(request, new ApiResponse() {
      // Per-request field that carries the recommendation flag from parseBody to showMessage. It
      // stays false unless the body holds a positive istuijian.
      boolean isRecommended = false;

      @Override
      public Object getData() {
        return disapproveButton;
      }

      @Override
      public void showMessage(String message, boolean isFromCache) {
        super.showMessage(message, isFromCache);
        if (errNo == 0) {
          reply.isRecommended = isRecommended;
          reply.hasZan = true;
          reply.zanCount++;
          if (reply.hasDisapproval) {
            reply.hasDisapproval = false;
            reply.disapprovalCount--;
          }

          // position is this card's list index from BaseCardView. The host is told which item
          // changed after the like.
          indexListener.onIndexChanged(position);
        } else {
          reply.hasZan = false;
        }
        refreshLikeState();
      }

      @Override
      public void parseBody(JSONObject body, boolean isCache) throws JSONException {
        super.parseBody(body, isCache);
        // optInt yields 0 for a missing or non-numeric field, so only a positive value marks the
        // reply as recommended.
        isRecommended = body.optInt("istuijian") > 0;
      }

      @Override
      public void onSuccess() {
        ToastHelper helper = ToastHelper.getInstance();
        helper.setText("点太快了哦!");
        helper.show();
      }
    });
  }

  /**
   * Binds the views that exist in the layout from the start. Question and answer-count views sit
   * inside ViewStubs and are bound later in setInfo, and the reply-only button listeners are also
   * attached there.
   */
  @Override
  protected void initViews() {
    replyItemView = findView(R.id.answerLayout_QD);
    deleteReplyButton = replyItemView.findViewById(R.id.commentButton_QD);
    timeText = (TextView) replyItemView.findViewById(R.id.timeText_QD);
    signatureText = (TextView) replyItemView.findViewById(R.id.signatureText_QD);
    contentText = (TextView) replyItemView.findViewById(2131231639);
    picContainer = replyItemView.findViewById(R.id.picContainer_QD);
    firstPicView = (ImageView) picContainer.findViewById(R.id.firstPicView_QD);
    picCountBadge = picContainer.findViewById(R.id.picCountBadge_QD);
    replyPortrait = (CircleImageView) replyItemView.findViewById(2131231638);
    zanButton = (TextView) replyItemView.findViewById(R.id.zanButton_QD);
    disapproveButton = (TextView) replyItemView.findViewById(R.id.disapproveButton_QD);
    commentButton = (TextView) replyItemView.findViewById(R.id.replyActionButton_QD);
    userInfoView = replyItemView.findViewById(R.id.reply_user_info);
    userInfoView.setOnClickListener(this);

    nameText = (TextView) findView(2131232082);
    signText = (TextView) findView(2131232087);

    questionStub = (ViewStub) findView(R.id.index_question_stub);
    bottomDivider = findView(R.id.rule_QD);
    answerStub = (ViewStub) findView(R.id.answerInfoStub_QD);

    popup = new SimplePopup(getBaseActivity());

    new ShareContent();

    rewardListLayout = (RelativeLayout) findView(R.id.rewardListLayout);  //拿到打赏列表layout
    rewardListLayout.setOnClickListener(this);
    rewardAvatarsLayout = (LinearLayout) findView(R.id.rewardAvatarsLayout);  //存放头像的线性布局
    rewardCountText = (TextView) findView(R.id.rewardCountText);

    adoptButton = (TextView) findView(R.id.adoptButton_QD);    //采纳按钮
    rewardButton = (TextView) findView(R.id.rewardButton_QD);  //打赏按钮
    // Read here, before any bind changes it, so setInfo can restore the original background later.
    defaultRewardBackground = rewardButton.getBackground();
    goodCountText = (TextView) findView(R.id.goodCountText_QD);  //采纳次数
    adoptButton.setOnClickListener(this);
    rewardButton.setOnClickListener(this);

    refreshButton = findView(R.id.refresh_reply_bad_text);
    refreshButton.setOnClickListener(this);
    reasonView0 = findView(R.id.reply_bad_reason_A);
    reasonView0.setOnClickListener(this);
    reasonView1 = findView(R.id.reply_bad_reason_B);
    reasonView1.setOnClickListener(this);
    reasonView2 = findView(R.id.reply_bad_reason_C);
    reasonView2.setOnClickListener(this);
    reasonView3 = findView(R.id.reply_bad_reason_D);
    reasonView3.setOnClickListener(this);
  }

  @Override
  public int getLayoutId() {
    return R.layout.index_reply_and_question_info_item;
  }

  @Override
  protected String getRefreshNoMoreText() {
    return "";
  }

  /**
   * A single dispatcher for every clickable view, which compares views by identity in a fixed
   * order. Each branch either acts and returns, or builds an Intent that the startActivity at the
   * end launches. Rapid repeat clicks are dropped first by RequestThrottle.
   */
  @Override
  public void onClick(View v) {
    if (RequestThrottle.isRapidClick()) {
      return;
    }

    Intent intent;

    if (v == deleteQuestionButton) {
      confirmDeleteQuestion();
      return;
    }else if(v == deleteReplyButton){
      confirmDeleteReply();
      return;
    }else if (commentButton == v && reply != null) {
      // A host listener takes over the comment click. Only when none is set does the card open the
      // question detail list itself, with the reply's questionId.
      if (replyListener != null) {
        replyListener.onReplyClicked(reply);
        return;
      }
      intent = new Intent();
      intent.setClass(getContext(), QuestionDetailListActivity.class);
      intent.putExtra("BUNDLE_QID", reply.questionId);
    } else if (zanButton == v) {
      // Users may not rate their own reply. This check runs before the like toggle, so no request
      // is sent.
      if (UserManager.getInstance().isCurrentUser(reply.replier.userId)) {
        ToastHelper helper = ToastHelper.getInstance();
        helper.setText("不能评价自己的回答");
        helper.setShortDuration();
        helper.show();
        return;
      }
      // hasZan sets the direction: a liked reply gets an unlike request and any other reply gets a
      // like, each logged to Analytics first.
      if (reply.hasZan) {
        Analytics.onEvent("ques_detail_click_unzan");
        unlikeReply();
      } else {
        Analytics.onEvent("ques_detail_click_zan");
        likeReply();
      }
      return;
    }else if (v == disapproveButton){
      if(replyActionListener != null){
        replyActionListener.onDisapproveClicked(reply);
      }
      return;
    }else if (firstPicView == v && reply != null) {               //相册查看回答中的图片
      intent = new Intent();
      intent.setClass(getContext(), AlbumActivity.class);
      // The album opens at index 0, which matches the single thumbnail the card shows.
      intent.putParcelableArrayListExtra("BUNDLE_PICS", reply.getPicModels());
      intent.putExtra("BUNDLE_POSITION", 0);
    } else if (userInfoView == v && reply != null) {
      intent = new Intent();
      intent.setClass(getContext(), NewUserInfoActivity.class);
      intent.putExtra("BUNDLE_UID", reply.replier.userId);
    } else if ((authorNameText == v || titleText == v) && question != null) { //进入个人详情页查看问题发起人的信息
      intent = new Intent();
      intent.setClass(getContext(), NewUserInfoActivity.class);
      intent.putExtra("BUNDLE_UID", question.user.userId);
    } else if (v == followButton) {   //有答案通知我 点击事件
      Analytics.onEvent("ques_detail_click_feed");
      refreshFollow();
      return;
    }else if (v == actionLayout || v == actionButton){
      replyActionListener.onAnswerClicked(ReplyDetailExtraCardView.this, question);
      return;
    }else if (v == reasonView0 || v == reasonView1 || v == reasonView2 || v == reasonView3){
      // Maps the reason view to index 0 to 3 by its id. The value -1 remains only for an unmatched
      // id, and then nothing is sent.
      int position = -1;
      switch (v.getId()) {
        case R.id.reply_bad_reason_A:
          position = 0;
          break;
        case R.id.reply_bad_reason_B:
          position = 1;
          break;
        case R.id.reply_bad_reason_C:
          position = 2;
          break;
        case R.id.reply_bad_reason_D:
          position = 3;
          break;
      }
      if(position >= 0){
        replyActionListener.onReplyRemoved(position);
      }
      return;
    }else if (v == refreshButton){
      replyActionListener.onRefresh();
      return;
    }else if(v == adoptButton){         //点击事件采纳 （采纳后变为打赏功能）
      replyActionListener.onAdoptClicked(reply);
      return;
    }else if(v == rewardButton){
      UserModel userModel = UserManager.getInstance().getUserModel();//获取当前用户ID
      // Users cannot reward their own reply. The check compares the replier with the current user
      // id.
      if(reply.replier.userId == userModel.userId){                  //判断是否本人
        ToastHelper helper = ToastHelper.getInstance();
        helper.setText("哥，别闹！不带这么玩的！");
        helper.show();
        return;
      }
      // rewarded 0 means this user has not rewarded the reply. Any other value blocks a second
      // reward with a toast.
      if(reply.rewarded == 0){        //判断是否已经参与打赏  0为否，1为是

        // A fresh popup each time, given the reply id and replier. It reports back to this card
        // through the listener methods below.
        rewardPopup = new RewardPopWindow(getBaseActivity(),this,reply.id,reply.replier);
        rewardPopup.show();
      }else{
        ToastHelper helper = ToastHelper.getInstance();
        helper.setText("已经打赏过，不能重复打赏哦！");
        helper.show();
      }
      return;
    }else if(v == rewardListLayout){            //参与打赏用户的列表
      intent = new Intent();
      intent.setClass(getContext(), RewardListActivity.class);
      intent.putExtra("BUNDLE_RID",reply.id);
    }else{
      return;
    }
    // Reached only by branches that built an Intent. Every other branch returns earlier.
    getContext().startActivity(intent);
  }

  /**
   * Receives the amount chosen in the picker and passes it to the reward popup opened by the last
   * reward click.
   */
  @Override
  public void onNumSelected(String reward) {
    rewardPopup.setSum(reward);
  }


  /**
   * Opens the amount picker with this card as its listener. The picker reports its choice through
   * onNumSelected.
   */
  @Override
  public void onCancel() {
    SelectNumOfRewardPopWindow popWindow = new SelectNumOfRewardPopWindow(getBaseActivity(),this);
    popWindow.show();
  }

  /**
   * Sends the reward using the reply id and the chosen score string. On success it sets
   * reply.rewarded to 1, so later clicks are refused and rebinds keep the alternate background. It
   * swaps the button to the same resource that setInfo uses for rewarded replies.
   */
  @Override
  public void onConfirm(String score) {
    ApiRequest request = new RewardReplyRequest();
    request.addParam("rid", reply.id + "");
    request.addParam("score",score);
    getBaseActivity().pageHelper.request(request, new ApiResponse() {

      @Override
      public void onError(VolleyError error) {
        super.onError(error);
      }

      @Override
      public void showMessage(String message, boolean isFromCache) {
        super.showMessage(message, isFromCache);
        if (errNo == 0) {
          ToastHelper helper = ToastHelper.getInstance();
          helper.setText("打赏成功");
          helper.show();
          reply.rewarded = 1;
          rewardButton.setBackgroundResource(2131165320);
        } else {
          ToastHelper helper = ToastHelper.getInstance();
          helper.setText("打赏失败!");
          helper.show();
        }
      }
    });
  }

  /**
   * Toggles following. The request is built from the current followStatus, parseBody overwrites
   * followStatus with the server's isfollow, and showMessage adjusts followCount from the value it
   * then finds. A status of 1 adds one and anything else subtracts one: followCount 7 with
   * isfollow 1 becomes 8.
   */
  public void refreshFollow() {
    if (question == null) return;
    ApiRequest request = new QuestionFollowRequest(question.qid, question.followStatus);
    getBaseActivity().pageHelper.request(request, new ApiResponse() {

      @Override
      public void showMessage(String message, boolean isFromCache) {
        super.showMessage(message, isFromCache);
        if (errNo == 0 && question != null) {
          if (question.followStatus == 1) {
            question.followCount++;
            ToastHelper helper = ToastHelper.getInstance();
            helper.setText("有答案会及时通知您");
            helper.show();
          } else {
            question.followCount--;
            ToastHelper helper = ToastHelper.getInstance();
            helper.setText("取消成功");
            helper.show();
          }
          // Redraws the follow button and hint texts from the changed model before broadcasting
          // it.
          updateQuestionState();
          // Posts the changed question on the default EventBus for any subscribers.
          EventBus.getDefault().post(new QuestionUpdatedHolder(question));
        }
      }

      @Override
      public void parseBody(JSONObject body, boolean isCache) throws JSONException {
        super.parseBody(body, isCache);
        // optInt gives 0 when isfollow is missing, which the count logic then treats as
        // unfollowed.
        question.followStatus = body.optInt("isfollow");
      }
    });
  }

  /**
   * Binds either a ReplyModel or a QuestionModel; any other object is ignored. Each mode sets
   * visibility for both halves, so a card bound to one type after the other shows only the
   * matching views.
   */
  @Override
  public void setInfo(Object info) {
    if (info instanceof ReplyModel) {
      this.reply = (ReplyModel) info;
      // Hiding a ViewStub that was never inflated leaves it uninflated. After inflation the stub
      // passes the visibility on to the view it inflated.
      questionStub.setVisibility(View.GONE);
      answerStub.setVisibility(View.GONE);
      replyItemView.setVisibility(View.VISIBLE);
      // The delete button is offered to admin users only.
      deleteReplyButton.setVisibility(UserManager.getInstance().getUserModel().isAdmin ? View.VISIBLE : View.GONE);
      deleteReplyButton.setOnClickListener(this);
      zanButton.setOnClickListener(this);
      disapproveButton.setOnClickListener(this);

      // An edited reply (modifyCount > 0) shows its edit text instead of the reply time.
      timeText.setText(reply.modifyCount > 0 ? reply.getEditedText() : reply.getReplyTimeText());
      if (TextUtils.isEmpty(reply.getSpannableContent())) {
        contentText.setVisibility(View.GONE);
      } else {
        contentText.setVisibility(View.VISIBLE);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(reply.getSpannableContent());
        contentText.setOnClickListener(this);
      }
      if (TextUtils.isEmpty(reply.replier.area)) {
        signatureText.setVisibility(View.GONE);
      } else {
        signatureText.setVisibility(View.VISIBLE);
        signatureText.setText(reply.replier.area);
      }
      nameText.setText(reply.replier.name);
      signText.setText(TextUtils.isEmpty(reply.replier.express) ? "暂无签名" : reply.replier.express);

      // Only the first picture is shown. The count badge appears for two or more thumbnails; for
      // example, 3 thumbnails show the first image plus the badge.
      if (reply.picThumbs != null && reply.picThumbs.size() > 0) {
        picContainer.setVisibility(View.VISIBLE);
        picCountBadge.setVisibility(reply.picThumbs.size() > 1 ? View.VISIBLE : View.GONE);
        ImageLoader.loadImage(firstPicView, reply.picUrls.get(0));
        firstPicView.setOnClickListener(this);
      } else {
        picContainer.setVisibility(View.GONE);
      }
      // Loads the replier's portrait into the circle view; the same call is used for rewarder
      // avatars below.
      reply.replier.loadPortrait(replyPortrait, true);
      refreshLikeState();

      // The label depends on the viewer: the replier sees "继续回答", a host that allows replies gets
      // "追问", and everyone else gets "评论". Each label is followed by commentCount; for example, 5
      // gives "评论 5".
      if (UserManager.getInstance().isCurrentUser(reply.replier.userId)) {
        commentButton.setText(String.format("继续回答 %s", reply.commentCount));
      } else if (replyListener.canReply()) {
        commentButton.setText(String.format("追问 %s", reply.commentCount));
      } else {
        commentButton.setText(String.format("评论 %s", reply.commentCount));
      }
      commentButton.setOnClickListener(this);
      innerView.setOnClickListener(this);
      // Only the last card (position == itemCount - 1) shows the bottom divider.
      if (position == itemCount - 1) {
        bottomDivider.setVisibility(View.VISIBLE);
      } else {
        bottomDivider.setVisibility(View.GONE);
      }

      //打赏模块。
      UserModel userModel = UserManager.getInstance().getUserModel();
      int uid = userModel.userId;
      // reply.owner is compared with the current user. The asker sees adopt until the reply isGood
      // and reward after that, while everyone else sees reward.
      if(uid == reply.owner.userId){//判断当前用户是否是提问者本人
        if(reply.isGood){  //未采纳时显示采纳按钮，已采纳时显示打赏按钮
          adoptButton.setVisibility(View.GONE);
          rewardButton.setVisibility(View.VISIBLE);
        }else{
          adoptButton.setVisibility(View.VISIBLE);
          rewardButton.setVisibility(View.GONE);
        }
      }else{
        adoptButton.setVisibility(View.GONE);
        rewardButton.setVisibility(View.VISIBLE);
      }

      // The alternate background marks a reward that is done or not allowed: one already given, or
      // a reply the viewer wrote. Otherwise the saved default is restored, because an earlier bind
      // may have changed it.
      if(reply.rewarded != 0 || reply.replier.userId == userModel.userId){//0表示未打赏，1表示打赏
        rewardButton.setBackgroundResource(2131165320);
      }else{
        rewardButton.setBackgroundDrawable(defaultRewardBackground);
      }

      // rewardUsers must not be null here. The avatar row is rebuilt on each bind, and
      // removeAllViews keeps avatars from an earlier bind from piling up. For example, 3 rewarders
      // give "已有3人打赏" and three 32dp circles, each with an 8dp right margin.
      if(reply.rewardUsers.size() > 0){
        rewardListLayout.setVisibility(View.VISIBLE);
        rewardCountText.setText("已有"+reply.rewardUsers.size()+"人打赏");
        rewardAvatarsLayout.removeAllViews();
        for(int i = 0; i < reply.rewardUsers.size(); i++){
          RewardModel rewardModel = reply.rewardUsers.get(i);
          ImageView imageView = new CircleImageView(getBaseActivity());
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(32.0F), DensityUtils.dpToPx(32.0F));
          layoutParams.setMargins(0, 0, DensityUtils.dpToPx(8.0F), 0);          //设置view的Margin值
          imageView.setLayoutParams(layoutParams);
          rewardAvatarsLayout.addView(imageView);

          rewardModel.toUserModel().loadPortrait(imageView, true);

        }
      }else{
        rewardListLayout.setVisibility(View.GONE);
      }

      // Only the visibility of goodCountText changes here, based on whether isGoodCount is
      // positive.
      if(reply.isGoodCount > 0){  //显示被采纳次数
        goodCountText.setVisibility(View.VISIBLE);
      }else{
        goodCountText.setVisibility(View.GONE);
      }
    } else if (info instanceof QuestionModel) {
      this.question = (QuestionModel) info;
      replyItemView.setVisibility(View.GONE);
      // First question bind on this card: inflate the stub and bind its views once. Later binds
      // reuse them, because deleteQuestionButton is then non-null.
      if (deleteQuestionButton == null) {
        questionStub.inflate();

        // Tags scroll horizontally in a RecyclerView fed by tagAdapter.
        tagRecycler = (RecyclerView) findView(R.id.tag_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagRecycler.setLayoutManager(layoutManager);
        tagAdapter = new QuestionBiaoAdapter(getBaseActivity());
        tagRecycler.setAdapter(tagAdapter);

        deleteQuestionButton = findView(R.id.deleteQuestionButton);
        titleText = (TextView) findView(R.id.questionTitleText_QD);
        questionContentText = (TextView) findView(R.id.questionContentText_QD);
        tagsText = (TextView) findView(R.id.tagsText_QD);
        picGrid = (PicModelGridView) findView(R.id.picGrid);
        picGrid.setup(6);
        authorPortrait = (CircleImageView) findView(2131231563);
        authorNameText = (TextView) findView(R.id.authorNameText_QD);
        descText = (TextView) findView(R.id.descText_QD);
        followButton = (TextView) findView(R.id.followButton_QD);
        followButton.setOnClickListener(this);
        rewardRow = (RelativeLayout) findView(R.id.rewardRow);
        hintRow = findView(R.id.hintRow);
        hintTitleText = (TextView) findView(R.id.hintTitleText_QD);
        hintSubtitleText = (TextView) findView(R.id.hintSubtitleText_QD);
        actionLayout = (RelativeLayout) findView(R.id.actionLayout);
        actionButton = (TextView) findView(R.id.actionButton);
        actionButton.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
      }

      // Removes the card-wide click listener that reply mode attaches.
      innerView.setOnClickListener(null);
      questionStub.setVisibility(View.VISIBLE);

      // Crops are listed before tags in the strip.
      tagAdapter.clearItems();
      tagAdapter.addAllItems(question.crops);
      tagAdapter.addAllItems(question.tags);
      // Must come after the stub inflate above, because updateQuestionState writes to views bound
      // there.
      updateQuestionState();
      // As in reply mode, the delete button is shown only to admin users.
      deleteQuestionButton.setVisibility(UserManager.getInstance().getUserModel().isAdmin ? View.VISIBLE : View.GONE);
      deleteQuestionButton.setOnClickListener(this);
      questionContentText.setMovementMethod(LinkMovementMethod.getInstance());
      questionContentText.setText(question.getContentText());
      // A titleType above 0 selects the edited title over the plain one.
      titleText.setText(question.titleType > 0 ? question.getEditedTitle() : question.getTitle());
      titleText.setOnClickListener(this);    //点击进入提问者的详情页
      question.user.loadPortrait(authorPortrait, true);          //加载问题的头像和名字
      authorNameText.setText(question.user.name);
      authorNameText.setOnClickListener(this);
      // The tags line hides when getTagsText is empty; its text is set in both cases.
      tagsText.setVisibility(TextUtils.isEmpty(question.getTagsText()) ? View.GONE : View.VISIBLE);
      tagsText.setText(question.getTagsText());
      if (TextUtils.isEmpty(question.desc)) {
        descText.setVisibility(View.GONE);
      } else {
        descText.setVisibility(View.VISIBLE);
        descText.setText(question.desc);
      }

      // The grid is shown only when thumbnails exist, and it is filled from getPicModels.
      if (question.picThumbs != null && question.picThumbs.size() > 0) {  //加载问题图片
        picGrid.setVisibility(View.VISIBLE);
        picGrid.setItems(question.getPicModels());
      } else {
        picGrid.setVisibility(View.GONE);
      }

      // The second stub is also inflated once. answerCountText being null marks that this has not
      // happened yet.
      if (answerCountText == null) {                          //加载回答数量，回答标签行的布局等
        answerStub.inflate();
        answerCountText = (TextView) findView(R.id.answerCountText_QD);
        answerDivider = findView(R.id.answerDivider_QD);
        answerCountLine = findView(R.id.delete_reply_button);
        ratingText = (TextView) findView(R.id.textView32);
      }

      answerStub.setVisibility(View.VISIBLE);
      answerCountText.setText("" + question.answerCount);
      answerCountLine.setVisibility(question.answerCount == 0 ? View.GONE : View.VISIBLE);
      // With zero answers, the reward row is shown and the count text, line and rating are hidden.
      // Otherwise the reward row is hidden and the count is shown; for example, answerCount 4
      // shows "4". In both cases answerDivider follows showExtra.
      if(question.answerCount == 0){
        answerStub.setVisibility(View.VISIBLE);
        rewardRow.setVisibility(View.VISIBLE);
        answerCountLine.setVisibility(View.GONE);
        answerCountText.setVisibility(View.GONE);
        ratingText.setVisibility(View.GONE);
        answerDivider.setVisibility(question.showExtra ? View.VISIBLE : View.GONE);
      }else{
        rewardRow.setVisibility(View.GONE);
        answerStub.setVisibility(View.VISIBLE);
        answerCountText.setVisibility(View.VISIBLE);
        ratingText.setVisibility(View.VISIBLE);
        answerCountText.setText("" + question.answerCount);
        answerDivider.setVisibility(question.showExtra ? View.VISIBLE : View.GONE);
      }



    }
  }



}
