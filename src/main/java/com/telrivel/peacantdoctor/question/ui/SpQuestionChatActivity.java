/*
 * Runs the chat screen for one paid question between an asker and a replier. initViews builds the
 * views and calls loadChatPage as a first load, which clears the list and fetches messages. On
 * success that load rebuilds the title menu, evaluate prompt, invite button and tip bar from the
 * returned status and last event. Sending text, images or an invite posts one message request and
 * reloads the chat on success. The status, commented and canChangeExpert fields set by each load
 * drive later menu, tip and invite decisions. The extra input panel is sized from keyboard-driven
 * layout changes.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.AddressHolder;
import com.telrivel.peacantdoctor.base.ChatStateManager;
import com.telrivel.peacantdoctor.base.StoragePaths;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.imageselect.ImageSelectActivity;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.net.CustomUrlRequestC;
import com.telrivel.peacantdoctor.net.SendPayChatMessageRequest;
import com.telrivel.peacantdoctor.push.model.PushNotificationHelper;
import com.telrivel.peacantdoctor.push.ui.PushOverlayHelper;
import com.telrivel.peacantdoctor.push.ui.SpQuestionPushReceiver;
import com.telrivel.peacantdoctor.question.model.ChatModel;
import com.telrivel.peacantdoctor.question.widget.ChatActionListener;
import com.telrivel.peacantdoctor.question.widget.DetailInfoCard;
import com.telrivel.peacantdoctor.question.widget.EmptyStateCard;
import com.telrivel.peacantdoctor.question.widget.SimpleQuestionCard;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;
import com.telrivel.peacantdoctor.store.expert.ui.AddressEditctivity;
import com.telrivel.peacantdoctor.store.expert.ui.PayOrderListActivity;
import com.telrivel.peacantdoctor.store.expert.ui.StoreMainActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpQuestionChatActivity extends BaseActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, ChatActionListener {

    /**
     * Question whose chat is shown, read from the launching intent in initData. loadChatPage
     * ignores any qid that differs from it, so a reload request for another question never touches
     * this screen.
     */
    int questionId;
    private PullRefreshLayout refreshLayout;
    private QuestionChatListAdapter chatAdapter;
    private BaseTitleBar chatTitleBar;

    private ImageView sendButton;
    private EditText inputEdit;

    /**
     * Paging cursor sent as preTime. It is reset to 0 for a first load and replaced by the
     * server's preCreateTime only after a page that contained messages.
     */
    private long preCreateTime = 0;
    private View inputPanel;

    private View pictureButton, cameraButton, inviteButton;

    /**
     * Path of the photo being taken or last handled. It is set before launching the picker or
     * camera and read back for request 2 in onActivityResult. ImageUploadTask also overwrites it
     * for each image it compresses.
     */
    String cameraPath = "";
    /**
     * Whether the extra panel, rather than the keyboard, should show. onLayoutChange reads it when
     * the layout grows, and toggleInputPanel sets it.
     */
    private boolean panelVisible = false;

    /**
     * Filled from the asker and replier objects of a first load only. Later loads reuse these same
     * objects when building ChatModel items.
     */
    private UserModel asker = new UserModel();
    private UserModel replier = new UserModel();

    private DetailInfoCard menuPopup;
    private EmptyStateCard evaluatePopup;

    private TextView tipText;
    private View tipDivider;

    /**
     * Question state from the server's completed field, 0 if absent. Values 1, 2 and 3 choose the
     * title menu, and 2 together with commented blocks a new invite.
     */
    private int status;
    private boolean commented, canChangeExpert;

    /**
     * Switches between the extra panel and the keyboard. The panel is shown if it is hidden or its
     * height is still 0; otherwise the keyboard comes back with focus on the input. Either way the
     * list scrolls to its last item.
     */
    private void toggleInputPanel() {
        if (inputPanel.getVisibility() != View.VISIBLE || getInputPanelHeight() <= 0) {
            hideKeyBoard(inputEdit);
            panelVisible = true;
            inputPanel.setVisibility(View.VISIBLE);
            inputEdit.clearFocus();
        } else {
            showKeyBoard(inputEdit);
            panelVisible = false;
            inputEdit.requestFocus();
        }
        if (refreshLayout != null) {
            refreshLayout.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    /**
     * Called by ImageUploadTask.onResult with the comma-joined URL list; posts a picture message
     * with empty text.
     */
    void sendPics(int qid, int ruId, String pics) {
        sendText(qid, ruId, pics, "");
    }

    private void sendText(int qid, int ruId, String pics, String txt) {
        sendChatMessage(qid, ruId, pics, txt, 0, 0);
    }

    /**
     * Posts one chat message. pics and txt carry the payload, while event and eventCode mark
     * special messages, such as the invite that onClick sends with event 1. On errNo 0 the chat is
     * reloaded without clearing. The loading dialog is hidden on success and on error, which also
     * closes the one uploadImages opened.
     */
    private void sendChatMessage(int qid, int ruId, String pics, String txt, int event, int eventCode) {
        ApiRequest request = new SendPayChatMessageRequest();
        request.addParam("qid", qid + "");
        request.addParam("ruid", ruId + "");
        request.addParam("pics", pics);
        request.addParam("content", txt);
        request.addParam("event", event + "");
        request.addParam("eventcode", eventCode + "");
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);
                if (errNo == 0) {
                    loadChat(questionId, false);
                }
                hideLoading();
            }
        });
    }

    /**
     * The loading dialog shown here is closed either by the message response after sendPics or by
     * ImageUploadTask.onResult on failure. The handler passed in is the same one the task's wait
     * loop checks for cancellation.
     */
    private void uploadImages(Intent data) {
        showLoading("图片发送中...");
        ImageUploadTask uploadTask = new ImageUploadTask(this, pageHelper.getMainHandler(), data);
        uploadTask.execute();
    }

    /**
     * Prompts for an evaluation only when the viewer is not the replier, status is 2, nothing is
     * commented yet, the expert can't be changed and isFirst is set. loadChatPage passes its
     * showTip flag here, and of the calls shown only initViews sets it, so reloads never raise the
     * prompt.
     */
    private void showEvaluateTip(boolean isFirst) {
        if (isReplier() || status != 2 || commented || !isFirst || canChangeExpert) {
            return;
        }
        evaluatePopup.show();
        evaluatePopup.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluatePopup.dismiss();
                Intent intent = new Intent(SpQuestionChatActivity.this, EvaluateActivity.class);
                intent.putExtra("BUNDLE_UID", replier.userId);
                intent.putExtra("BUNDLE_QID", questionId);
                startActivity(intent);
            }
        });

    }

    /**
     * Sets the title to the other party's name and shows or hides the tip bar for the last event.
     * The replier's name is used unless the viewer is the replier, in which case the asker's name
     * is used. A null model hides the bar. Event 5 shows an action to the replier only, event 1
     * shows one to the other side only, and every other event hides the bar.
     */
    private void refreshTipView(final ChatModel model) {
        menuPopup.dismiss();
        if (replier.userId != UserManager.getInstance().getUserModel().userId) {
            chatTitleBar.setTitle(replier.name);
        } else if (asker.userId != UserManager.getInstance().getUserModel().userId) {
            chatTitleBar.setTitle(asker.name);
        }
        if (model == null) {
            tipText.setVisibility(View.GONE);
            tipDivider.setVisibility(View.GONE);
        } else {
            switch (model.event) {
                // shipping address filled in
                case 5:
                    if (isReplier()) {
                        tipText.setVisibility(View.VISIBLE);
                        tipDivider.setVisibility(View.VISIBLE);
                        tipText.setText("收货地址已填写,点击开具解决方案");
                        tipText.setCompoundDrawablesWithIntrinsicBounds(2131165409, 0, 0, 0);
                        tipText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The address is passed through the AddressHolder singleton rather
                                // than as an intent extra. model is final, so the click uses the
                                // event this listener was built for.
                                AddressHolder.getInstance().setAddress(model.address);
                                Intent intent = new Intent(SpQuestionChatActivity.this, StoreMainActivity.class);
                                intent.putExtra("BUNDLE_QID", questionId);
                                intent.putExtra("BUNDLE_MSGID", model.id);
                                intent.putExtra("BUNDLE_UID", replier.userId);
                                startActivity(intent);
                            }
                        });
                    } else {
                        tipText.setVisibility(View.GONE);
                        tipDivider.setVisibility(View.GONE);
                    }
                    break;
                // shipping address requested
                case 1:
                    if (isReplier()) {
                        tipText.setVisibility(View.GONE);
                        tipDivider.setVisibility(View.GONE);
                    } else {
                        tipText.setVisibility(View.VISIBLE);
                        tipDivider.setVisibility(View.VISIBLE);
                        tipText.setText("请填写收货地址");
                        tipText.setCompoundDrawablesWithIntrinsicBounds(2131165409, 0, 0, 0);
                        tipText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Routes through onAddressRequested, so this tip and the list
                                // item's address request open the same screen.
                                onAddressRequested(model.id);
                            }
                        });
                    }
                    break;
                default:
                    tipText.setVisibility(View.GONE);
                    tipDivider.setVisibility(View.GONE);
                    break;
            }
        }
    }


    final int getMyUid() {
        return UserManager.getInstance().getUserModel().userId;
    }

    /**
     * Layout height that onLayoutChange sets: 0 while the keyboard is open, and the keyboard's
     * former height after it closes.
     */
    private int getInputPanelHeight() {
        return inputPanel.getLayoutParams().height;
    }

    private void hideInputPanel() {
        inputPanel.setVisibility(View.GONE);
        hideKeyBoard(inputEdit);
    }

    /**
     * An id of 0 or less, as before replier has been parsed, never counts as the replier.
     */
    private boolean isReplier() {
        return replier.userId > 0 && replier.userId == getMyUid();
    }


    /**
     * Rebuilds the title-bar menu from role and status. For the replier, status 1 offers finishing
     * the service, and 2 and 3 hide the menu. For the other side, canChangeExpert hides the menu.
     * Otherwise status 1 offers cancel or change expert, 2 offers evaluation or change expert, and
     * 3 offers only change expert. Any other status leaves the menu as it was.
     */
    private void updateTitleMenu() {
        if (isReplier()) {
            switch (status) {
                case 1:
                    chatTitleBar.showTitleMenu();
                    chatTitleBar.setMenuIcon(2131165466);
                    chatTitleBar.setTitleMenuBtnOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuPopup.show();
                            menuPopup.setTitleAndSubtitle("服务完成", "");
                            menuPopup.showAt(chatTitleBar.getTitleMenuBtn());
                            menuPopup.setTitleClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    menuPopup.dismiss();
                                    finishQuestion();
                                }
                            });
                        }
                    });
                    break;
                case 2:
                case 3:
                    chatTitleBar.hideSubmitButton();
                    chatTitleBar.hideTitleMenu();
                    break;
            }
        } else {
            if (canChangeExpert) {
                chatTitleBar.hideSubmitButton();
                chatTitleBar.hideTitleMenu();
            } else {
                switch (status) {
                    case 1:
                    case 2:
                        chatTitleBar.showTitleMenu();
                        chatTitleBar.setMenuIcon(2131165466);
                        chatTitleBar.setTitleMenuBtnOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                menuPopup.show();
                                // status and commented are read when the menu is opened, so the
                                // label reflects the latest load, not the one that built this
                                // listener.
                                menuPopup.setTitleAndSubtitle(status == 1 ? "取消会话" :
                                        ((commented) ? "查看评价" : "去评价"), "换个专家");
                                menuPopup.showAt(chatTitleBar.getTitleMenuBtn());
                                menuPopup.setTitleClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        menuPopup.dismiss();
                                        Intent intent;
                                        if (status == 1) {
                                            intent = new Intent(SpQuestionChatActivity.this, QuestionChatCancelActivity.class);
                                            intent.putExtra("BUNDLE_QID", questionId);
                                            // The cancel entry passes BUNDLE_CH_EX_CA 0, while
                                            // both change-expert entries pass 1 to the same
                                            // activity.
                                            intent.putExtra("BUNDLE_CH_EX_CA", 0);

                                        } else {
                                            intent = new Intent(SpQuestionChatActivity.this, EvaluateActivity.class);
                                            intent.putExtra("BUNDLE_UID", replier.userId);
                                            intent.putExtra("BUNDLE_QID", questionId);
                                        }
                                        startActivity(intent);
                                    }
                                });
                                menuPopup.setSubtitleClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        menuPopup.dismiss();
                                        Intent intent = new Intent(SpQuestionChatActivity.this, QuestionChatCancelActivity.class);
                                        intent.putExtra("BUNDLE_QID", questionId);
                                        intent.putExtra("BUNDLE_CH_EX_CA", 1);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                        break;
                    case 3:
                        chatTitleBar.showTitleMenu();
                        chatTitleBar.setMenuIcon(2131165466);
                        chatTitleBar.setTitleMenuBtnOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                menuPopup.show();
                                menuPopup.setTitleAndSubtitle("换个专家", "");
                                menuPopup.showAt(chatTitleBar.getTitleMenuBtn());
                                menuPopup.setTitleClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        menuPopup.dismiss();
                                        Intent intent = new Intent(SpQuestionChatActivity.this, QuestionChatCancelActivity.class);
                                        intent.putExtra("BUNDLE_QID", questionId);
                                        intent.putExtra("BUNDLE_CH_EX_CA", 1);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Trims the input and ignores empty or whitespace-only text. The box is cleared as soon as the
     * request is made, not when the response arrives.
     */
    private void sendInputText() {
        String txt = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(txt)) {
            return;
        }
        sendText(questionId, getMyUid(), "", txt);
        inputEdit.setText("");
    }


    /**
     * Marks the question finished on the server, then reloads the chat without clearing so status
     * and menus update. Unlike sendChatMessage, it neither shows nor hides a loading dialog.
     */
    private void finishQuestion() {
        ApiRequest request = new CustomUrlRequestC("http://www.service.example/payquestion/submit/finish");
        request.addParam("qid", questionId + "");
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);
                if (errNo == 0) {
                    loadChat(questionId, false);
                }
            }
        });
    }

    @Override
    public void onEvaluateRequested() {
        Intent intent = new Intent(SpQuestionChatActivity.this, EvaluateActivity.class);
        intent.putExtra("BUNDLE_UID", replier.userId);
        intent.putExtra("BUNDLE_QID", questionId);
        startActivity(intent);
    }

    /**
     * Same launch as the event-5 tip click, but with the message id and address supplied by the
     * list item.
     */
    @Override
    public void onAddressSelected(int msgId, AddressModel model) {
        AddressHolder.getInstance().setAddress(model);
        Intent intent = new Intent(SpQuestionChatActivity.this, StoreMainActivity.class);
        intent.putExtra("BUNDLE_QID", questionId);
        intent.putExtra("BUNDLE_MSGID", msgId);
        intent.putExtra("BUNDLE_UID", replier.userId);
        startActivity(intent);
    }

    /**
     * Opens the order list for one message and hands on the ticket string as BUNDLE_PAY_TICKET.
     */
    @Override
    public void onTextSubmitted(int msgId, String ticket) {
        Intent intent = new Intent(SpQuestionChatActivity.this, PayOrderListActivity.class);
        intent.putExtra("BUNDLE_QID", questionId);
        intent.putExtra("BUNDLE_MSGID", msgId);
        intent.putExtra("BUNDLE_UID", replier.userId);
        intent.putExtra("BUNDLE_PAY_TICKET", ticket);
        startActivity(intent);
    }

    /**
     * Reload entry point for sends, finishes and onNewIntent; it never asks for the evaluate
     * prompt.
     */
    public void loadChat(int qid, boolean isFirst) {
        loadChatPage(qid, isFirst, false);
    }

    /**
     * Fetches one page of chat for qid. A first load resets the cursor, empties the list and shows
     * the loading dialog, while later loads send the last stored preCreateTime. The response
     * object collects parsed messages and the last event in parseBody, then applies them in
     * showMessage when errNo is 0.
     */
    public void loadChatPage(int qid, final boolean isFirst, final boolean showTip) {
        if (qid != questionId) {
            return;
        }
        if (isFirst) {
            preCreateTime = 0;
        }
        if (isFirst) {
            chatAdapter.clearItems();
            showLoading("加载中...");
        }
        ApiRequest request = new CustomUrlRequestC("http://www.service.example/payquestion/chat");
        request.addParam("qid", questionId + "");
        request.addParam("ruid", getMyUid() + "");
        request.addParam("preTime", preCreateTime + "");
        pageHelper.request(request, new ApiResponse() {

            // Per-request buffers that parseBody fills and showMessage reads, so overlapping loads
            // do not share one list.
            ArrayList<ChatModel> chatModels = new ArrayList<>();
            ChatModel lastEvent;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                // These three fields are overwritten on every load and then read by
                // updateTitleMenu, showEvaluateTip and onClick.
                status = body.optInt("completed", 0);
                commented = body.optBoolean("commented");
                canChangeExpert = body.optBoolean("changexpert");
                if (isFirst) {
                    asker.parseJson(body.optJSONObject("asker"));
                    replier.parseJson(body.optJSONObject("replier"));
                }
                // Built on every load, even when lastevent is absent; refreshTipView then switches
                // on whatever event this model holds.
                lastEvent = new ChatModel(body.optJSONObject("lastevent"), questionId, asker, replier);
                JSONArray chats = body.optJSONArray("list");
                // With an empty or missing list the return skips the cursor update, so
                // preCreateTime keeps its old value. The status fields and lastEvent are already
                // set by this point.
                if (chats == null || chats.length() <= 0) {
                    return;
                }
                for (int i = 0, l = chats.length(); i < l; i++) {
                    ChatModel item = new ChatModel(chats.optJSONObject(i), questionId, asker, replier);
                    chatModels.add(item);
                }
                preCreateTime = body.optLong("preCreateTime");
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);
                if (errNo == 0) {
                    // The push overlay for this question is dismissed for every status except 1.
                    if (status != 1) {
                        PushOverlayHelper.getInstance().dismissWindow(questionId);
                    }
                    // The first argument is true while the cursor is still 0. After a first load,
                    // that means the server sent no list or a zero preCreateTime.
                    chatAdapter.loadPageWithNoMore(preCreateTime == 0, true, refreshLayout, chatModels, isFromCache);
                    refreshLayout.scrollToPosition(chatAdapter.getItemCount()-1);
                    updateTitleMenu();
                    showEvaluateTip(showTip);
                    inviteButton.setVisibility(isReplier() ? View.VISIBLE : View.GONE);
                    refreshTipView(lastEvent);
                    // Clears this question's pending state in ChatStateManager once the chat has
                    // been applied.
                    ChatStateManager.getInstance().clearQid(questionId, pageHelper
                            .getMainHandler(), null);
                }
                // Runs for every response that reaches showMessage, whatever errNo is.
                hideLoading();
            }
        });
    }


    /**
     * Redraws only the title and tip bar from a pushed event, without reloading the chat. The
     * asker and replier from the last first load are reused.
     */
    @Override
    public void onJsonReceived(JSONObject jsonObject) {
        refreshTipView(new ChatModel(jsonObject, questionId, asker, replier));
    }

    /**
     * Opens the album on the message's pictures, starting at index 0.
     */
    @Override
    public void onPicturesRequested(ChatModel model) {

        Intent intent = new Intent();
        intent.setClass(this, AlbumActivity.class);
        intent.putParcelableArrayListExtra("BUNDLE_PICS", model.getPicModels());
        intent.putExtra("BUNDLE_POSITION", 0);
        startActivity(intent);
    }

    /**
     * Unlike the other launches, this one uses the lower-case extra keys msgid, ruid and qid, and
     * ruid carries the replier's id.
     */
    @Override
    public void onAddressRequested(int msgId) {
        Intent intent = new Intent(this, AddressEditctivity.class);
        intent.putExtra("msgid", msgId);
        intent.putExtra("ruid", replier.userId);
        intent.putExtra("qid", questionId);
        startActivity(intent);
    }

    /**
     * With no extras, questionId stays 0, and the first load in initViews still runs with qid 0
     * because it matches.
     */
    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        questionId = bundle.getInt("BUNDLE_QID", 0);
    }

    /**
     * The closing loadChatPage call uses questionId as it stands at that point, so the id must
     * already be set from the intent.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(2131361902);
        // Layout changes of the content frame feed onLayoutChange, which sizes the input panel
        // from the keyboard's height.
        getContentFrame().addOnLayoutChangeListener(this);
        chatTitleBar = (BaseTitleBar) findViewById(R.id.chat_titlebar);
        chatTitleBar.setTitle("提问详情");

        tipText = (TextView) findViewById(R.id.chat_tip_text); // 收货地址
        tipDivider = findViewById(R.id.cu_tip_divider);

        inputEdit = (EditText) findViewById(R.id.chat_input_text);
        sendButton = (ImageView) findViewById(R.id.chat_send_btn);
        inputPanel = findViewById(R.id.layout_hidden);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setAllowDragged(false);
        chatAdapter = new QuestionChatListAdapter(this, this);
        refreshLayout.setAdapter(chatAdapter);

        pictureButton = findViewById(R.id.chat_input_picture);
        pictureButton.setOnClickListener(this);

        cameraButton = findViewById(R.id.chat_input_camera);
        cameraButton.setOnClickListener(this);

        inviteButton = findViewById(R.id.chat_input_invite);
        inviteButton.setOnClickListener(this);

        // Any touch on the content frame hides the panel and keyboard. Returning false lets the
        // touch continue to the views underneath.
        findViewById(R.id.content_frame).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInputPanel();
                return false;
            }
        });

        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // send icon when there is text, panel toggle icon otherwise
                sendButton.setImageResource(editable.length() > 0 ? 2131165414 : 2131165415);
                // A new click listener is installed on every edit. It captures the live Editable,
                // so the length is read at click time, not when the listener was set.
                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editable.length() > 0) {
                            sendInputText();
                        } else {
                            toggleInputPanel();
                        }
                    }
                });

            }
        });

        // Setting empty text fires afterTextChanged once, which installs the first send-button
        // listener; otherwise the button would have no listener until the user types.
        inputEdit.setText("");

        SimpleQuestionCard simpleQuestionCard = new SimpleQuestionCard(this);

        menuPopup = new DetailInfoCard(this);
        evaluatePopup = new EmptyStateCard(this);

        loadChatPage(questionId, true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Case 3 has no break and runs on into cases 1 and 2. Request 1 uploads the picked
            // images, request 2 the photo the camera saved at cameraPath. Exceptions from missing
            // extras are swallowed.
            switch (requestCode) {
                case 3:
                    if (resultCode == 3 && data != null) {
                        String extra = data.getExtras().getString("BUNDLE_SELECT_SNIPPET", "");
                        String str = inputEdit.getText().toString() + extra;
                        inputEdit.setText(str);
                    }
                case 1:
                case 2:
                    // Request 1 needs only non-null data, whatever the resultCode. Request 2 needs
                    // RESULT_OK because the camera writes to cameraPath instead of returning data.
                    if (requestCode == 1 && data != null) {
                        uploadImages(data);
                    } else if (requestCode == 2 && resultCode == RESULT_OK) {
                        ArrayList<String> photo = new ArrayList<>();
                        photo.add(cameraPath);
                        // The camera path is wrapped in the same BUNDLE_IMAGEARRAY extra the
                        // picker returns, so ImageUploadTask handles both sources alike.
                        uploadImages(new Intent().putStringArrayListExtra("BUNDLE_IMAGEARRAY", photo));
                    }
            }
        } catch (Exception e) {
            // malformed result data is ignored
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped by RequestThrottle before any branch runs.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // The invite button toggles the panel first. It then either refuses with a toast when
        // status is 2 and commented is set, or posts an empty message with event 1.
        if (inviteButton == v) {
            toggleInputPanel();
            if (status == 2 && commented) {
                ToastHelper instance = ToastHelper.getInstance();
                instance.setText("当前会话中您不能再次发送解决方案邀请");
                instance.show();
            } else {
                sendChatMessage(questionId, getMyUid(), "", "", 1, 0);
            }
        } else if (pictureButton == v) {
            toggleInputPanel();
            String picName = DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance
                    (Locale.CHINA)) + ".jpg";
            // The file name is a timestamp to the second. The path is handed to the picker as
            // BUNDLE_CAMERA_PATH, up to 9 images may be chosen, and the result comes back as
            // request 1.
            cameraPath = StoragePaths.getExternalDir() + "/" + picName;
            hideKeyBoard(inputEdit);
            Intent intent = new Intent();
            intent.setClass(this, ImageSelectActivity.class);
            intent.putExtra("BUNDLE_QID", questionId);
            intent.putExtra("BUNDLE_CAMERA_PATH", cameraPath);
            intent.putExtra("BUNDLE_IMAGESELECT_MAXALLOW", 9);
            startActivityForResult(intent, 1);
        } else if (cameraButton == v) {
            String picNameTemp = DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance
                    (Locale.CHINA)) + ".jpg";
            cameraPath = StoragePaths.getExternalDir() + "/" + picNameTemp;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri photoUri;
            File out = new File(cameraPath);
            // From Android 7 a file URI can't be passed to another app, so a FileProvider content
            // URI with read permission is used there. The authority must match a FileProvider
            // declared for the app. Older versions pass the plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                photoUri = FileProvider.getUriForFile(SpQuestionChatActivity.this,
                        "com.telrivel.peacantdoctor" + ".fileprovider", out);
            } else {
                photoUri = Uri.fromFile(out);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // The camera saves to the EXTRA_OUTPUT location, and onActivityResult reads the photo
            // back from cameraPath for request 2.
            startActivityForResult(intent, 2);
        }
    }

    /**
     * The push receiver stays registered for PUSH_SPCHAT_ACTION from creation to onDestroy. The
     * two calls must stay paired, since unregistering a receiver that was never registered throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("PUSH_SPCHAT_ACTION");
        registerReceiver(pushReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(pushReceiver);
        super.onDestroy();
    }


    /**
     * Treats a height change of more than 10 dp in the content frame, once it has been laid out,
     * as the keyboard opening or closing. Shrinking means the keyboard opened: the panel height
     * goes to 0 and panelVisible is cleared. Growing means it closed: the panel takes over the
     * freed height. For example, a bottom moving from 1200 to 1800 px gives a 600 px panel, shown
     * only if panelVisible was set.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (Math.abs((bottom - top) - (oldBottom - oldTop)) > DensityUtils.dpToPx(10.0F) && oldBottom > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inputPanel.getLayoutParams();
            if (oldBottom > bottom) {
                layoutParams.height = 0;
                panelVisible = false;
            } else {
                layoutParams.height = Math.abs(oldBottom - bottom);
                if (panelVisible) {
                    inputPanel.setVisibility(View.VISIBLE);
                } else {
                    inputPanel.setVisibility(View.GONE);
                }
            }
            inputPanel.setLayoutParams(layoutParams);
            if (refreshLayout != null) {
                refreshLayout.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * A full first load runs only when the base onNewIntent has changed questionId; an intent for
     * the same question leaves the chat as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        int oldQid = questionId;   //先前的qid
        super.onNewIntent(intent);
        int qid = questionId;
        if (oldQid != qid) {
            loadChat(qid, true);
        }
    }

    /**
     * While the screen is paused, the push overlay for this question may show; onResume hides it
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PushOverlayHelper.getInstance().showWindow(questionId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushOverlayHelper.getInstance().hideWindow(questionId);
        // Every resume also cancels this question's notifications.
        markQuestionRead();
    }


    /**
     * Created with the activity, so it exists before onCreate registers it.
     */
    private SpQuestionPushReceiver pushReceiver = new SpQuestionPushReceiver();
    /**
     * Every callback is empty, and initViews disables dragging, so the list offers no
     * pull-to-refresh or load-more.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {

        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };

    /**
     * Cancels notifications for the current questionId through PushNotificationHelper.
     */
    public void markQuestionRead() {
        PushNotificationHelper.cancelType16(questionId);
    }
}
