/*
 * Lets the user write a new answer to a question, or edit an existing reply when an edit model
 * arrives in the intent extras, using text and a picture grid. initData reads the ids and edit
 * model before onCreate fills the editor, either from the cached draft or from the reply being
 * edited. onPause writes the draft back. Submitting picks the request type by whether an edit
 * model exists. On success it posts an event-bus notice, opens the question detail page and hands
 * the returned reply to shareReply, which closes the page. The shared and submitted flags carry
 * state from these callbacks into the lifecycle methods.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.ObjectCache;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.PicModelSelectGridView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.event.FourthDetailHolder;
import com.telrivel.peacantdoctor.event.ReplyAddedHolder;
import com.telrivel.peacantdoctor.event.ReplyUpdatedHolder;
import com.telrivel.peacantdoctor.net.AddSnippetRequest;
import com.telrivel.peacantdoctor.net.ModifyReplyRequest;
import com.telrivel.peacantdoctor.net.SendChatMessageRequest;
import com.telrivel.peacantdoctor.question.cache.SubmitAnswerCache;
import com.telrivel.peacantdoctor.question.model.ReplyModel;
import com.telrivel.peacantdoctor.question.widget.AnswerActionCard;
import com.telrivel.peacantdoctor.question.widget.HelpCard;
import com.telrivel.peacantdoctor.share.ShareContent;
import com.telrivel.peacantdoctor.share.WxShareHandler;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.TimeUtils;
import com.telrivel.peacantdoctor.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复问题
 */
public class SubmitAnswerActivity extends BaseSlideActivity implements
        PicModelSelectGridView.PicSelectListener,
        View.OnClickListener {

    /**
     * Used as the share title. It falls back to a fixed question title when the extras lack one.
     */
    public String title;
    private EditText contentInput;
    private View touchArea;
    private PicModelSelectGridView picGrid;

    private Switch syncWxSwitch;

    private View moreButton;
    private AnswerActionCard moreMenu;

    /**
     * Sent as qid with every submit request.
     */
    private int questionId;
    /**
     * Sent as ruid, but only when a new answer is posted.
     */
    private int replyUid;
    /**
     * Non-null means edit mode. This one check decides the request type, whether the draft cache
     * is read or written, and which event is posted after success.
     */
    private ReplyModel editModel;

    /**
     * Set once a share has been started, so that onResume closes this page when the user comes
     * back to it.
     */
    private boolean shared;

    /**
     * Becomes true only after the server answers with errNo 0. It tells onPause to store an empty
     * draft instead of the typed text.
     */
    private boolean submitted = false;

    @Override
    public void onPicClicked(int position, PicModel data) {
        // Only logs an analytics event. Picture handling itself stays inside the grid.
        Analytics.onEvent("answer_detail_click_addimg");
    }

    @Override
    protected void initData() {
        super.initData();

        // All reads share one try block. If one throws, the fields read after it keep their Java
        // defaults of 0 or null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                questionId = bundle.getInt("BUNDLE_QID", 0);
                replyUid = bundle.getInt("BUNDLE_RUID", 0);
                editModel = bundle.getParcelable("BUNDLE_ASK_EDIT_MODEL");
                title = bundle.getString("BUNDLE_TITLE", "来自示例应用的提问");

            } catch (Exception ignored) {

            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The layout must be set before any findViewById call below, or those calls find nothing.
        setContentView(R.layout.activity_submit_answer);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        contentInput = (EditText) findViewById(R.id.text);
        touchArea = findViewById(R.id.touch_area);

        syncWxSwitch = (Switch) findViewById(R.id.sync_wx_switch);
        // The switch uses the shared click handler only for throttling. Its checked state is read
        // later, in shareReply.
        syncWxSwitch.setOnClickListener(this);

        moreButton = findViewById(R.id.more_button);
        moreButton.setOnClickListener(this);

        picGrid = (PicModelSelectGridView) findViewById(R.id.pic_select_grid);
        picGrid.setImageSelectInterface(this);
        // Caps the grid at six pictures.
        picGrid.setMaxSize(6);

        titleBar.setTitle("回答");
        titleBar.setSubmitButtonText("提交");

        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReply();
            }
        });

        titleBar.setBackButtonText("取消");
        titleBar.setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Touching the blank area opens the keyboard for the text field. Returning false lets the
        // touch still reach other handlers.
        touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyBoard(contentInput);
                return false;
            }
        });

        // Built once and reused. Its option listeners are attached again each time the more button
        // is pressed.
        moreMenu = new AnswerActionCard(SubmitAnswerActivity.this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker and camera results so the grid can add the chosen pictures.
        picGrid.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCameraOpen() {
    }

    @Override
    public void onPicAdded(PicModel data) {
    }

    @Override
    public void onPicDeleted() {
    }

    @Override
    public void onUploadComplete() {
    }

    @Override
    public void onClick(View view) {
        // Drops clicks that follow too closely on a previous one.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (moreButton == view) {

            Analytics.onEvent("answer_detail_click_more");

            moreMenu.show();
            // The primary option opens the snippet list with a flag set. The secondary option
            // saves the current text as a snippet. Both close the card afterwards.
            moreMenu.setPrimaryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.onEvent("answer_detail_click_more_save_temp");
                    Intent intent = new Intent(SubmitAnswerActivity.this, MySnippetListActivity.class);
                    intent.putExtra("BUNDLE_SHOW_USERBUTTON", true);
                    startActivity(intent);
                    moreMenu.dismiss();
                }
            });
            moreMenu.setSecondaryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.onEvent("answer_detail_click_more_use_temp");
                    saveDraft();
                    moreMenu.dismiss();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration lets useSnippet receive events. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        // A new answer restores the cached draft asynchronously. The result arrives through the
        // main handler, so it can touch views. An empty cache leaves the editor blank. In edit
        // mode the reply's own text and pictures are loaded and the draft is ignored.
        if (editModel == null) {
            ObjectCache.getAsync("KEY_SUBMIT_ANSWER_CACHE", new SubmitAnswerCache(), pageHelper.getMainHandler(),
                    new ObjectCache.ResultCallback<SubmitAnswerCache>() {
                        @Override
                        public void onResult(SubmitAnswerCache result) {
                            if (!result.isEmpty()) {
                                contentInput.setText(result.content);
                                contentInput.setSelection(result.content.length());
                                picGrid.setImages(result.picModels);
                            }
                        }
                    });
        } else {
            contentInput.setText(editModel.content);
            contentInput.setSelection(editModel.content.length());
            picGrid.setImages(editModel.getPicModels());
        }

        // The flag defaults to true, so the guide card appears on every visit until the user
        // confirms it once.
        boolean notHasShowFirstAnswer = PreferenceStore.getInstance().getBoolean("KEY_GUIDE_FIRST_ANSWER", true);
        if (notHasShowFirstAnswer) {
            final HelpCard helpCard = new HelpCard(this);
            helpCard.show();
            // Hides the keyboard 100 ms after the card shows. Confirming stores false, closes the
            // card and opens the keyboard again.
            pageHelper.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideKeyBoard(contentInput);
                }
            }, 100L);
            helpCard.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreferenceStore.getInstance().putBoolean("KEY_GUIDE_FIRST_ANSWER", false);
                    helpCard.dismiss();
                    showKeyBoard(contentInput);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Repeats the restore done in onCreate when the activity is reused. In edit mode, though,
        // the cursor is not moved to the end.
        if (editModel == null) {
            ObjectCache.getAsync("KEY_SUBMIT_ANSWER_CACHE", new SubmitAnswerCache(), pageHelper.getMainHandler(),
                    new ObjectCache.ResultCallback<SubmitAnswerCache>() {
                        @Override
                        public void onResult(SubmitAnswerCache result) {
                            if (!result.isEmpty()) {
                                contentInput.setText(result.content);
                                contentInput.setSelection(result.content.length());
                                picGrid.setImages(result.picModels);
                            }
                        }
                    });
        } else {
            contentInput.setText(editModel.content);
            picGrid.setImages(editModel.getPicModels());
        }
    }

    @Override
    protected void onPause() {
        // After a new answer is sent an empty draft is written back, so the sent text is not kept
        // as a draft. A sent edit leaves the new-answer draft alone.
        if (submitted) {
            if (editModel == null) {
                ObjectCache.put("KEY_SUBMIT_ANSWER_CACHE", new SubmitAnswerCache());
            }
        } else if (editModel == null) {
            // The picture list is cloned so the cached draft does not share the grid's live list.
            SubmitAnswerCache cache = new SubmitAnswerCache();
            cache.picModels = (ArrayList<PicModel>) picGrid.getData().clone();
            cache.content = contentInput.getText().toString();
            ObjectCache.put("KEY_SUBMIT_ANSWER_CACHE", cache);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A share started in shareReply leads here when the user returns, and the page closes.
        if (shared) {
            finish();
        }
    }

    @Subscribe
    public void useSnippet(FourthDetailHolder holder) {
        // Appends the chosen snippet, run through TimeUtils.formatText, after the existing text
        // and moves the cursor to the end.
        contentInput.setText(String.format("%s%s", contentInput.getText().toString(), TimeUtils.formatText(holder.detail.content)));
        contentInput.setSelection(contentInput.length());
    }

    private void shareReply(ReplyModel replyModel) {
        if (replyModel == null) {
            return;
        }
        Analytics.onEvent("answer_detail_click_syncwx");

        // Shares only when the switch is on. The analytics event is logged either way, and the
        // activity finishes in both cases.
        if (syncWxSwitch.isChecked()) {
            ShareContent shareContent = new ShareContent();
            shareContent.title = title;
            if (picGrid.getData().size() > 0) {
                // Uses the first picture's thumbLink as the image. If that is empty it falls back
                // to the local thumbPath.
                if (TextUtils.isEmpty(shareContent.imageUrl = picGrid.getData().get(0).thumbLink)) {
                    shareContent.imageUrl = picGrid.getData().get(0).thumbPath;
                }
            }
            shareContent.circleTitle = "我分享了一个" + replyModel.replier.name + "的回答，关于" + shareContent.title;
            // The link carries the question id and reply id taken from the server's reply.
            shareContent.setUrl("http://www.host.example/weixinh5/question/page/answer?qid=" + replyModel.questionId + "&rid=" + replyModel.id);
            WxShareHandler shareHandler = new WxShareHandler(SubmitAnswerActivity.this);
            shareHandler.share(3, shareContent, SubmitAnswerActivity.this);
            shared = true;
        }
        finish();
    }

    private void saveDraft() {
        // Saves the current text as a reusable snippet. The loading view stays up until either
        // callback runs.
        ApiRequest request = new AddSnippetRequest();
        request.addParam("content", contentInput.getText().toString());
        showLoading("保存中");
        pageHelper.request(request, new ApiResponse() {

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                super.onError(error);
            }

            @Override
            public void showMessage(String message, boolean isCache) {
                super.showMessage(message, isCache);
                // errNo 0 means success. The toast appears only then, but loading is hidden in
                // both cases.
                if (errNo == 0) {
                    Toast.makeText(getApplicationContext(), "保存成功",
                            Toast.LENGTH_SHORT).show();
                }
                hideLoading();
            }
        });
    }

    private void submitReply() {

        showLoading("发送中...");

        ApiRequest request;
        String idKey;
        String idStr;

        // A new answer sends a message request keyed by ruid with replyUid. An edit sends a modify
        // request keyed by rid with the reply id; for example, editModel.id 42 sends rid=42.
        if (editModel == null) {
            request = new SendChatMessageRequest();
            idStr = replyUid + "";
            idKey = "ruid";
        } else {
            request = new ModifyReplyRequest();
            idStr = editModel.id + "";
            idKey = "rid";
        }
        request.addParam(idKey, idStr);
        request.addParam("qid", questionId + "");
        request.addParam("content", contentInput.getText().toString());
        // The grid turns its pictures into a single string parameter.
        request.addParam("pics", picGrid.getArrayString());

        pageHelper.request(request, new ApiResponse() {

            // Filled in parseBody from the response's reply object, then read by showMessage when
            // the request succeeds.
            ReplyModel reply = new ReplyModel();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void showMessage(String message, boolean isCache) {
                super.showMessage(message, isCache);
                hideLoading();
                // On success it marks the page submitted, shows a toast and posts an updated or
                // added event. It then opens the question detail page and passes the reply on for
                // sharing.
                if (errNo == 0) {
                    submitted = true;
                    ToastHelper toastHelper = ToastHelper.getInstance();
                    toastHelper.setText("提交成功");
                    toastHelper.show();
                    if (editModel != null) {
                        EventBus.getDefault().post(new ReplyUpdatedHolder(reply));
                    } else {
                        EventBus.getDefault().post(new ReplyAddedHolder(reply));
                    }

                    Intent intent = new Intent();
                    intent.putExtra("BUNDLE_QID", questionId);
                    intent.putExtra("BUNDLE_SHOW_INFORMATION", true);
                    intent.setClass(SubmitAnswerActivity.this, QuestionDetailListActivity.class);
                    startActivity(intent);

                    shareReply(reply);

                }
            }

            @Override
            public void parseBody(JSONObject json, boolean isCache) throws JSONException {
                super.parseBody(json, isCache);
                reply.parseJson(json.optJSONObject("reply"));
            }
        });
    }
}
