/*
 * Renders one card of a question list, showing either a question (subject, title, first picture,
 * answer count, action button) or an event whose views are inflated lazily from a ViewStub.
 * initViews looks up the layout's views, setInfo fills them from a QuestionModel or EventModel and
 * keeps that model in a field, and one shared onClick routes taps to detail, album, web, crop or
 * answer screens. startAnswerFlow picks detail, new answer or answer edit by comparing the asker
 * with the current user. Deletion reports its start, success or failure to a QuestionCardCallback
 * and, on success, posts a QuestionDeletedHolder on EventBus.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.event.QuestionDeletedHolder;
import com.telrivel.peacantdoctor.event.StringFlagHolder;
import com.telrivel.peacantdoctor.net.DeleteQuestionRequest;
import com.telrivel.peacantdoctor.question.callback.QuestionCardCallback;
import com.telrivel.peacantdoctor.question.model.CropItemModel;
import com.telrivel.peacantdoctor.question.model.EventModel;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.model.QuestionQuery;
import com.telrivel.peacantdoctor.question.ui.QuestionDetailListActivity;
import com.telrivel.peacantdoctor.question.ui.SubmitAnswerActivity;
import com.telrivel.peacantdoctor.question.ui.SubmitQuestionEditActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.user.ui.UserCropActivity;
import com.telrivel.peacantdoctor.user.widget.CropButtonView;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 单个问题控件
 */

public class QuestionCardView extends BaseCardView implements View.OnClickListener {
    /**
     * Set by setInfo for question data and null until then; several handlers check it before
     * acting.
     */
    private QuestionModel questionModel;
    private TextView subjectView, titleView, answerCountView;
    private ImageView picView;
    private TextView descView;
    private View picContainer, morePicsIndicator;
    private TextView actionButton;
    private View footerView;
    private ViewStub eventStub;

    /**
     * Set only for event data; the event views on the next lines stay null until the first
     * EventModel inflates eventStub.
     */
    private EventModel eventModel;
    private TextView eventTitleView, eventDescView;
    private View eventContainer, eventPicContainer, eventMoreIndicator;
    private ImageView eventPicView;
    private View deleteButton, contentLayout;

    private View cropEntryView;
    private LinearLayout cropButtonContainer;
    /**
     * Only the two-argument query constructor sets this; the crop entry and the delete button both
     * read its key.
     */
    private QuestionQuery tabQuery;
    /**
     * Compared with 0 in updateCropButtons; with any other value the crop entry stays hidden.
     */
    private int mode;
    private QuestionCardCallback callback;

    public QuestionCardView(Context context) {
        super(context);
    }

    public QuestionCardView(Context context, QuestionQuery query) {
        super(context);
        tabQuery = query;
    }

    /**
     * Rebuilds the row of the current user's followed crops from scratch, removing buttons from an
     * earlier bind before adding new ones; with no user or no followed crops the container is left
     * empty.
     */
    private void updateCropButtons() {
        // The entry shows only when mode is 0 and the tab key is exactly "crop"; calling equals on
        // the literal also covers a null key.
        cropEntryView.setVisibility(mode == 0 && tabQuery != null && "crop".equals(tabQuery.key) ? View.VISIBLE : View.GONE);

        cropButtonContainer.removeAllViews();

        UserModel currentUser = UserManager.getInstance().getUserModel();
        if (currentUser != null) {
            //更新自己的作物数据
            List<CropItemModel> tempList = new ArrayList<>();
            // The copy is used only for the emptiness check; the loop below walks
            // currentUser.followedCrops itself.
            tempList.addAll(currentUser.followedCrops);
            if (tempList.size() <= 0) {
                return;
            }

            for (CropItemModel cropItemModel : currentUser.followedCrops) {
                // Each crop gets its own CropButtonView with its close button hidden, and only its
                // inner view is added to the row.
                CropButtonView tempCropButtonView = new CropButtonView(getContext());
                tempCropButtonView.hideCloseButton();
                tempCropButtonView.setInfo(cropItemModel);
                cropButtonContainer.addView(tempCropButtonView.getInnerView());
            }
        }
    }

    public QuestionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The asker is sent to the detail list. Anyone else must be logged in and then gets either a
     * new answer or an edit of myReply.
     */
    private void startAnswerFlow() {
        if (questionModel == null) {
            return;
        }

        Intent intent = null;
        int userID = UserManager.getInstance().getUserModel().userId;

        // Ownership is decided by comparing user ids; setInfo uses the same comparison to choose
        // the button label, so the two must change together.
        if (questionModel.user.userId == userID) {
            //自己的问题，打开详情
            intent = new Intent();
            intent.putExtra("BUNDLE_QID", questionModel.qid);
            intent.setClass(getContext(), QuestionDetailListActivity.class);
        } else {
            //登录检查
            if (!UserManager.getInstance().isLoggedIn()) {
                UserManager.getInstance().openLogin();
                return;
            }

            // An unanswered question opens a new answer. An answered one opens the editor only
            // when myReply is present; otherwise the click does nothing.
            if (questionModel.canAnswer) {
                intent = new Intent();
                intent.putExtra("BUNDLE_QID", questionModel.qid);
                intent.putExtra("BUNDLE_RUID", UserManager.getInstance().getUserModel().userId);
                intent.putExtra("BUNDLE_TITLE", questionModel.title);
                // This branch starts the activity from the base activity and returns, so it skips
                // the shared startActivity at the end.
                intent.setClass(getBaseActivity(), SubmitAnswerActivity.class);
                getBaseActivity().startActivity(intent);
                return;
            } else {
                if (questionModel.myReply == null) {
                    return;
                }
                intent = new Intent();
                intent.setClass(getContext(), SubmitAnswerActivity.class);
                intent.putExtra("BUNDLE_QID", questionModel.qid);
                intent.putExtra("BUNDLE_RUID", UserManager.getInstance().getUserModel().userId);
                intent.putExtra("BUNDLE_TITLE", questionModel.title);
                // Passing the existing reply under BUNDLE_ASK_EDIT_MODEL is the only thing that
                // tells this intent apart from the new-answer intent, which carries the same three
                // other extras.
                intent.putExtra("BUNDLE_ASK_EDIT_MODEL", questionModel.myReply);
            }
        }
        // Reached only by the asker's detail intent and the edit intent; both paths leave intent
        // non-null.
        getContext().startActivity(intent);
    }

    private void updateAnswerCount() {
        // %s inserts the count as it is, so a count of 3 gives "3个回答".
        answerCountView.setText(String.format("%s个回答", questionModel.answerCount));
    }

    /**
     * Looks up each view of card_question_cell once and wires its listeners. The event views are
     * not looked up here because they stay inside eventStub until it is inflated.
     */
    @Override
    protected void initViews() {

        cropEntryView = findView(R.id.layout_crop_entry);
        cropEntryView.setOnClickListener(this);

        cropButtonContainer = (LinearLayout) findView(R.id.layout_cropcontainer);

        contentLayout = findView(R.id.layout_question_content);

        subjectView = (TextView) findView(R.id.text_subject);
        titleView = (TextView) findView(R.id.text_title);
        descView = (TextView) findView(R.id.text_desc);
        picContainer = findView(R.id.layout_piccontainer);
        morePicsIndicator = findView(R.id.text_more_pics_indicator);
        answerCountView = (TextView) findView(R.id.text_answer_count);
        picView = (ImageView) findView(R.id.image_pic);
        // Opens the detail list; setInfo replaces this listener with the card's own onClick when
        // the question has pictures, and that handler opens the album instead.
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped by the same throttle that onClick uses.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(getContext(), QuestionDetailListActivity.class);
                intent.putExtra("BUNDLE_QID", questionModel.qid);
                getContext().startActivity(intent);
            }
        });
        actionButton = (TextView) findView(R.id.text_action);
        actionButton.setOnClickListener(this);
        footerView = findView(R.id.layout_card_footer);
        // Kept as the stub itself; setInfo inflates it the first time it binds an EventModel.
        eventStub = (ViewStub) findView(R.id.stub_event);
        deleteButton = findView(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
    }

    public void setDeleteButtonVisible(boolean visible) {
        deleteButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The list told of long presses and of the steps of deleteQuestion; a long press on the
     * question opens the list's edit bar.
     */
    public void setCallback(QuestionCardCallback cardCallback) {
        callback = cardCallback;
        // The long-press listener is attached here rather than in initViews, so cards without
        // setCallback ignore long presses. Returning false when callback is null leaves the press
        // unconsumed.
        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback == null) {
                    return false;
                }
                callback.onCardLongClick(QuestionCardView.this);
                return true;
            }
        });
    }

    /**
     * Opens the question in the editor while the server still lets its asker edit it.
     */
    public void edit() {
        if (questionModel == null) {
            return;
        }
        // editable comes from the model; when it is false the user sees a toast and no screen
        // opens.
        if (!questionModel.editable) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("此问题创建较久或回答者较多，无法再次编辑");
            toast.show();
            return;
        }
        Intent intent = new Intent(getContext(), SubmitQuestionEditActivity.class);
        intent.putExtra("BUNDLE_QUESTION_EDIT_MODEL", questionModel);
        getContext().startActivity(intent);
    }

    /**
     * The callback hears onDeleteStart before the request is sent, and a loading dialog covers the
     * request. Each of the two response paths hides the dialog and reports one of onDeleteSuccess
     * or onDeleteFail when a callback is set.
     */
    public void deleteQuestion() {
        if (questionModel == null) {
            return;
        }
        if (callback != null) {
            callback.onDeleteStart(this);
        }

        ApiRequest request = new DeleteQuestionRequest();
        // The qid is sent as a string built by concatenation, so 42 becomes "42".
        request.addParam("qid", "" + questionModel.qid);
        getBaseActivity().showLoading("删除中...");
        getBaseActivity().pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                getBaseActivity().hideLoading();
                if (callback != null) {
                    callback.onDeleteFail(QuestionCardView.this);
                }
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);
                getBaseActivity().hideLoading();
                // errNo 0 counts as success. The QuestionDeletedHolder is posted before the
                // callback runs, so EventBus subscribers learn of the deletion even when no
                // callback is set.
                if (errNo == 0) {
                    EventBus.getDefault().post(new QuestionDeletedHolder(questionModel));
                }
                if (callback != null) {
                    if (errNo == 0) {
                        callback.onDeleteSuccess(QuestionCardView.this);
                    } else {
                        callback.onDeleteFail(QuestionCardView.this);
                    }
                }
            }
        });
    }

    public void hideFooter() {
        footerView.setVisibility(GONE);
    }

    public void hideFooterDivider() {
        footerView.setVisibility(GONE);
    }

    /**
     * This layout must contain every id looked up in initViews and in setInfo's event branch.
     */
    @Override
    public int getLayoutId() {
        return R.layout.card_question_cell;
    }

    public QuestionModel getQuestionModel() {
        return questionModel;
    }

    /**
     * One handler serves every clickable view, and each branch matches its view by reference.
     * Branches that launch from the base activity or post an event return early; the rest build an
     * intent for the shared startActivity at the end.
     */
    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        Intent intent = null;
        // Both picture branches open AlbumActivity at position 0, starting on the first picture.
        if (v == eventPicView && eventModel != null) {
            intent = new Intent();
            intent.setClass(getContext(), AlbumActivity.class);
            intent.putParcelableArrayListExtra("BUNDLE_PICS", eventModel.getPicModels());
            intent.putExtra("BUNDLE_POSITION", 0);
        } else if (v == picView && questionModel != null) {
            Analytics.onEvent("question_list_show_image");

            intent = new Intent();
            intent.setClass(getContext(), AlbumActivity.class);
            intent.putParcelableArrayListExtra("BUNDLE_PICS", questionModel.getPicModels());
            intent.putExtra("BUNDLE_POSITION", 0);
        } else if (v == contentLayout || v == titleView) {
            Analytics.onEvent("question_list_to_detail");

            intent = new Intent();
            intent.putExtra("BUNDLE_QID", questionModel.qid);
            intent.setClass(getContext(), QuestionDetailListActivity.class);
        } else if (v == eventContainer && eventModel != null) {
            intent = new Intent();
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL", eventModel.url);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_SHOWTITLE", true);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_TITLE", eventModel.title);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_CONTENT", eventModel.content);
            // Only the first picture URL is passed, and only when the list is non-empty.
            if (eventModel.picUrls.size() > 0) {
                intent.putExtra("BUNDLE_COMMON_WEBVIEW_IMAGE", eventModel.picUrls.get(0));
            }
            intent.setClass(getContext(), NongysWebViewActivity.class);
        } else if (v == deleteButton) {
            // This posts a StringFlagHolder through EventBus instead of calling deleteQuestion. It
            // needs tabQuery, which only the query constructor sets.
            EventBus.getDefault().post(new StringFlagHolder(tabQuery.key, true));
            return;
        } else if (v == actionButton && questionModel != null) {
            Analytics.onEvent("question_list_to_answer");
            startAnswerFlow();
            return;
        } else if (v==cropEntryView){
            Analytics.onEvent("question_list_tab_plt_chg");
            intent = new Intent(getBaseActivity(), UserCropActivity.class);
            getBaseActivity().startActivity(intent);
            return;
        } else {
            return;
        }
        getContext().startActivity(intent);
    }

    /**
     * Binds either model type and ignores any other data. A question hides the event area and
     * shows contentLayout, and an event does the reverse, so one card can be rebound between the
     * two kinds.
     */
    @Override
    public void setInfo(Object data) {
        if (data instanceof QuestionModel) {
            // Crop buttons are rebuilt on every question bind, so the row picks up changes to the
            // user's followed crops whenever the list rebinds.
            updateCropButtons();

            contentLayout.setVisibility(VISIBLE);
            // Before the first event bind this hides the stub itself; after inflation, ViewStub
            // passes the visibility on to the inflated event layout.
            eventStub.setVisibility(View.GONE);

            this.questionModel = (QuestionModel) data;

            if (TextUtils.isEmpty(questionModel.subject)) {
                subjectView.setVisibility(GONE);
            } else {
                subjectView.setVisibility(VISIBLE);
                subjectView.setText(questionModel.subject);
            }

            titleView.setText(questionModel.title);

            updateAnswerCount();

            // The label follows the same rules as startAnswerFlow: the asker sees "查看回答", and
            // others see the answer or edit label depending on canAnswer.
            if (questionModel.user.userId == UserManager.getInstance().getUserModel().userId) {
                //自己的问题，查看回答
                actionButton.setText("查看回答");
            } else {
                if (questionModel.canAnswer) {
                    //还未回答，去回答
                    actionButton.setText("我来回答");
                } else {
                    //已经被回答过
                    actionButton.setText("编辑回答");
                }
            }

            // A null list and an empty list both take the no-picture branch.
            if (questionModel.picUrls != null && questionModel.picUrls.size() > 0) {
                picContainer.setVisibility(VISIBLE);
                picView.setOnClickListener(this);

                morePicsIndicator.setVisibility(questionModel.picUrls.size() > 1 ? VISIBLE : GONE);
                ImageLoader.loadImageDefault(picView, questionModel.picUrls.get(0));

                // With a picture, an empty description is made INVISIBLE rather than GONE, so it
                // keeps its space in the layout; without a picture it collapses.
                if (TextUtils.isEmpty(questionModel.content)) {
                    descView.setVisibility(View.INVISIBLE);
                } else {
                    descView.setVisibility(VISIBLE);
                }
                // The text is set even when empty, so no text from an earlier bind remains.
                descView.setText(questionModel.content);
            } else {
                picContainer.setVisibility(GONE);
                if (TextUtils.isEmpty(questionModel.content)) {
                    descView.setVisibility(GONE);
                } else {
                    descView.setVisibility(VISIBLE);
                    descView.setText(questionModel.content);
                }
            }

            // Tapping the content area opens the detail list through onClick.
            contentLayout.setOnClickListener(this);
        } else if (data instanceof EventModel) {
            contentLayout.setVisibility(GONE);

            // eventTitleView doubles as the inflated flag. A ViewStub can be inflated only once,
            // so later event binds reuse the views found here.
            if (eventTitleView == null) {
                eventStub.inflate();

                eventContainer = findView(R.id.layout_event_container);
                eventTitleView = (TextView) findView(R.id.text_event_title);
                eventDescView = (TextView) findView(R.id.text_event_desc);
                eventPicContainer = findView(R.id.layout_event_pic_container);
                eventPicView = (ImageView) findView(R.id.image_event_pic);
                eventMoreIndicator = findView(R.id.text_event_more_pics_indicator);
            }

            eventStub.setVisibility(View.VISIBLE);
            eventModel = (EventModel) data;

            eventTitleView.setText(eventModel.title);
            eventDescView.setText(eventModel.content);

            eventContainer.setOnClickListener(this);

            // Same picture rules as the question branch: a null or empty list hides the picture,
            // and more than one URL shows the more-pictures indicator.
            if (eventModel.picUrls != null && eventModel.picUrls.size() > 0) {
                eventPicContainer.setVisibility(VISIBLE);
                eventPicView.setOnClickListener(this);
                eventMoreIndicator.setVisibility(eventModel.picUrls.size() > 1 ? VISIBLE : GONE);
                ImageLoader.loadImageDefault(eventPicView, eventModel.picUrls.get(0));

                if (TextUtils.isEmpty(eventModel.content)) {
                    eventDescView.setVisibility(View.INVISIBLE);
                } else {
                    eventDescView.setVisibility(VISIBLE);
                }
            } else {
                eventPicContainer.setVisibility(GONE);
                if (TextUtils.isEmpty(eventModel.content)) {
                    eventDescView.setVisibility(GONE);
                    // This early return skips the setText below, so the hidden description keeps
                    // any text from an earlier event.
                    return;
                } else {
                    eventDescView.setVisibility(VISIBLE);
                }
            }

            eventDescView.setText(eventModel.content);
        }
    }
}
