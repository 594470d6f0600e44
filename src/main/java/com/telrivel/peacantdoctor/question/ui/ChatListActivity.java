/*
 * Shows the message thread between the asker and one replier on a question, and lets either side
 * send text, pictures and saved snippets. Data flows from loadChats: parseBody turns the server
 * JSON into a ChatState, then showMessage decides whether the input panel is visible, sets the
 * title and updates ChatAdapter. Text sends, picture uploads and chat pushes all end by calling
 * loadChats with the adapter's current item count. A full reload happens in onResume or on
 * pull-to-refresh. The push receiver is registered in onResume and unregistered in onPause, so
 * calls must stay paired.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.StoragePaths;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.imageselect.ImageSelectActivity;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.net.UploadCallback;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.net.AddSnippetRequest;
import com.telrivel.peacantdoctor.net.QuestionChatRequest;
import com.telrivel.peacantdoctor.net.SendChatMessageRequest;
import com.telrivel.peacantdoctor.push.model.PushNotificationHelper;
import com.telrivel.peacantdoctor.push.ui.ChatPushReceiver;
import com.telrivel.peacantdoctor.question.model.ChatModel;
import com.telrivel.peacantdoctor.question.widget.ChatEditFlowBar;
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

/**
 * Acts as its own click handler, message-menu callback and layout-change listener. initData must
 * run before initViews and onResume, because every request reads chatQid and replierUid.
 */
public class ChatListActivity extends BaseSlideActivity implements View.OnClickListener, ChatEditFlowBar.ChatEditCallback, View.OnLayoutChangeListener {

    /**
     * Question id and replier uid from the launching intent; both stay 0 when the intent has no
     * extras.
     */
    private int chatQid;
    private int replierUid;
    private boolean fromQuestionDetail;

    private PullRefreshLayout refreshLayout;
    private ChatEditFlowBar flowBar;
    private EditText inputEdit;
    private TextView sendButton;
    private View pickImageButton;
    private String cameraImagePath = "";
    private View inputPanel;
    private BaseTitleBar chatTitleBar;

    private ChatAdapter chatAdapter;
    /**
     * Takes the first nonzero roomId seen in any load and never changes after that, because
     * parseBody only assigns it while it is still 0.
     */
    private int lastMessageId;

    private final ChatPushReceiver pushReceiver = new ChatPushReceiver();
    /**
     * One instance per activity. A full load re-parses into these same objects, so ChatModel
     * instances built earlier share the updated user data.
     */
    private UserModel askerModel = new UserModel();
    private UserModel replierModel = new UserModel();

    /**
     * Holds what one response produced: the messages to show and the two participants the models
     * were built with.
     */
    private static class ChatState {
        public final ArrayList<ChatModel> messages = new ArrayList<>();
        public UserModel asker = new UserModel();
        public UserModel replier = new UserModel();
    }

    /**
     * loadType 0 means a full load: it re-parses both users and replaces the list. Every other
     * caller passes chatAdapter.getItemCount() here, and any nonzero value appends the parsed
     * messages instead. For example, with 12 items shown, a send calls loadChats(qid, ruid, 500,
     * 12), which takes the append branch.
     */
    private void loadChats(final int qid, final int replierUid, int count, final int loadType) {

        QuestionChatRequest request = new QuestionChatRequest(qid, replierUid, count, loadType);
        pageHelper.request(request, new ApiResponse() {

            // A new state is made for each request, so a later response can't mix its messages
            // with an earlier one.
            private final ChatState state = new ChatState();

            @Override
            public void onError(VolleyError error) {
                // Only the full-load path is started by pull-to-refresh, so only that path stops
                // the spinner.
                if (loadType == 0) {
                    refreshLayout.setRefreshing(false);
                }
                super.onError(error);
                hideLoading();
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);

                // An empty result changes nothing on screen apart from hiding the loading view
                // below. The role check, panel visibility and scrolling all depend on there being
                // at least one message.
                if (state.messages.size() > 0) {
                    // The role comes from comparing the logged-in user's id with the parsed asker
                    // and replier ids. Only those two users get the input panel, which initViews
                    // starts out hidden.
                    boolean isQuestioner = state.asker.userId == UserManager.getInstance().getUserModel().userId;
                    boolean isExpert = state.replier.userId == UserManager.getInstance().getUserModel().userId;
                    if (isQuestioner || isExpert) {
                        if (!inputPanel.isShown()) {
                            showKeyBoard(inputEdit);
                        }
                        if (isQuestioner) {
                            chatTitleBar.setTitle("追问");
                        } else if (isExpert) {
                            chatTitleBar.setTitle("回答");
                        }
                        inputPanel.setVisibility(View.VISIBLE);
                    } else {
                        hideKeyBoard(inputEdit);
                    }
                    if (loadType == 0) {
                        // On a full load the adapter replaces its contents with this page.
                        // Otherwise each message is appended one by one after the existing items.
                        chatAdapter.loadPage(true, 500, refreshLayout, state.messages);
                    } else {
                        for (int i = 0; i < state.messages.size(); i++) {
                            chatAdapter.addItem(state.messages.get(i));
                        }
                    }

                    // Jumps to the newest message, which is the last item.
                    refreshLayout.scrollToPosition(chatAdapter.getItemCount() - 1);
                }

                hideLoading();
                inputEdit.requestFocus();
            }

            @Override
            public void parseBody(JSONObject jsonObject, boolean isCached) throws JSONException {
                super.parseBody(jsonObject, isCached);

                // Only a full-load response is read for the asker and replier objects. Incremental
                // loads reuse the models parsed earlier, so the first load must be a full load for
                // the roles to be set.
                if (loadType == 0) {
                    UserModel asker = askerModel;
                    asker.parseJson(jsonObject.optJSONObject("asker"));
                    state.asker = asker;

                    UserModel replier = replierModel;
                    replier.parseJson(jsonObject.optJSONObject("replier"));
                    state.replier = replier;
                } else {
                    state.asker = askerModel;
                    state.replier = replierModel;
                }

                JSONArray list = jsonObject.optJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject m = list.optJSONObject(i);
                        ChatModel chat = new ChatModel(m, chatQid, state.asker, state.replier);
                        // Records the roomId of the first message that has one, the first time any
                        // load sees one.
                        if (chat.roomId != 0 && lastMessageId == 0) {
                            lastMessageId = chat.roomId;
                        }
                        // Skips messages with no text and no pictures. This includes text that
                        // builds to the literal string "null", which comes from a JSON null.
                        if ((!TextUtils.isEmpty(chat.buildLinkedContent()) && !"null".equals(chat.buildLinkedContent()))
                                || chat.picUrls.size() > 0) {
                            state.messages.add(chat);
                        }
                    }
                }
            }
        });
    }

    private void submitChat(final int qid, final int ruid, final String vContent) {
        // Builds the throttle key from the class, the method, the integer sum qid + ruid and the
        // text. For example, qid 100 and ruid 7 give "p:107". Identical text sent again in the
        // same chat maps to the same key.
        final String throttleKey = String.format("[a:%s|f:%s|p:%s|v:%s]", ChatListActivity.class.getSimpleName(),
                "submitChat", qid + ruid, vContent);
        // If RequestThrottle reports this key as a repeat within its 5000 ms window, a toast is
        // shown and nothing is sent.
        if (RequestThrottle.isRepeatRequest(throttleKey, 5000L)) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("发送中，请稍后");
            toastHelper.show();
            return;
        }
        showLoading("发送中...");
        ApiRequest request = new SendChatMessageRequest();
        request.addParam("qid", qid + "");
        request.addParam("ruid", ruid + "");
        request.addParam("content", vContent);
        pageHelper.request(request, new ApiResponse() {

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                // The key is removed on the error path and on the response path, which releases it
                // for the next send of the same text.
                RequestThrottle.remove(throttleKey);
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);

                // On success the loading view stays up. The incremental loadChats hides it in its
                // own callbacks, and the input box is cleared only once the server has accepted
                // the message.
                if (errNo == 0) {
                    loadChats(chatQid, replierUid, 500, chatAdapter.getItemCount());
                    inputEdit.setText("");
                } else {
                    hideLoading();
                }
                RequestThrottle.remove(throttleKey);
            }
        });
    }

    /**
     * vContent must already be a JSON array of uploaded image URLs; it is sent as "pics" instead
     * of "content". Unlike submitChat, this method does not throttle.
     */
    private void submitPictures(final int qid, final int ruid, final String vContent) {
        ApiRequest request = new SendChatMessageRequest();
        request.addParam("qid", qid + "");
        request.addParam("ruid", ruid + "");
        request.addParam("pics", vContent);
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);
                if (errNo == 0) {
                    loadChats(chatQid, replierUid, 500, chatAdapter.getItemCount());
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Stores text on the server as a reusable snippet. Both the quote action and the save-input
     * button route through here.
     */
    private void saveSnippet(final String snippetContent) {
        ApiRequest request = new AddSnippetRequest();
        request.addParam("content", snippetContent);
        showLoading("保存中");
        pageHelper.request(request, new ApiResponse() {

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);
                if (errNo == 0) {
                    Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                }
                hideLoading();
            }

        });
    }

    /**
     * Ignores pushes for any other question or replier. For a match, it fetches only the new
     * messages and cancels the notification for this chat.
     */
    public void onChatPushed(int qid, int ruid, int type) {
        if (chatQid == qid && replierUid == ruid) {
            loadChats(chatQid, replierUid, 500, chatAdapter.getItemCount());
            PushNotificationHelper.cancelType13(qid, ruid);
        }
    }

    @Override
    public void onMessageLongPress(ChatModel chat) {
        flowBar.show(chat);
    }

    @Override
    public void onQuote(ChatModel chat) {
        // Saves the message's raw content, not the linked form used for display.
        saveSnippet(chat.content);
    }

    @Override
    protected void initData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            chatQid = data.getInt("BUNDLE_QID", 0);
            replierUid = data.getInt("BUNDLE_RUID", 0);
            fromQuestionDetail = data.getBoolean("BUNDLE_FROM_QUESTION_DETAIL", false);
        }
    }

    /**
     * Wires up the views and leaves the input panel hidden until the first response shows the
     * current user is a participant.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_question_chat_list);
        getContentFrame().addOnLayoutChangeListener(this);

        chatTitleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        // The submit button is hidden and then shown again, and its label is set to the
        // question-details action.
        chatTitleBar.hideSubmitButton();
        chatTitleBar.setTitle("");
        chatTitleBar.showSubmitButton();
        chatTitleBar.setSubmitButtonText("问题详情");
        chatTitleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick()) {
                    return;
                }

                // When this screen was opened from the question details, finishing returns there
                // instead of starting another details screen on top.
                if (fromQuestionDetail) {
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ChatListActivity.this, QuestionDetailListActivity.class);
                    intent.putExtra("BUNDLE_QID", chatQid);
                    startActivity(intent);
                }
            }
        });

        inputPanel = findViewById(R.id.layout_input_panel);
        inputEdit = (EditText) findViewById(R.id.et_reply_with_text);
        inputEdit.requestFocus();

        sendButton = (TextView) findViewById(R.id.button_reply_send);
        sendButton.setOnClickListener(this);
        pickImageButton = findViewById(R.id.button_reply_image);
        pickImageButton.setOnClickListener(this);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.list);
        chatTitleBar.setGotoTop(refreshLayout);
        chatAdapter = new ChatAdapter(this, this);
        refreshLayout.setAdapter(chatAdapter);
        refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefresh() {
                // Pull-to-refresh always does a full reload: count 0, loadType 0.
                loadChats(chatQid, replierUid, 0, 0);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void setRefreshing(boolean refreshing) {

            }
        });

        flowBar = (ChatEditFlowBar) findViewById(R.id.flow_bar);
        flowBar.setIChatFlowBarCallBack(this);
        findViewById(R.id.ib_reply_clear_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                // Saves the current input text as a snippet; the box itself is left unchanged.
                saveSnippet(inputEdit.getText().toString());
            }
        });
        findViewById(R.id.ib_reply_snippet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ChatListActivity.this, MySnippetListActivity.class);
                // Request code 3 matches the snippet branch in onActivityResult, which also
                // expects result code 3.
                startActivityForResult(intent, 3);
            }
        });

        inputPanel.setVisibility(View.GONE);
        // The panel reports its own size changes too, so showing or resizing it also keeps the
        // list scrolled to the end.
        inputPanel.addOnLayoutChangeListener(this);

        showLoading();

        inputPanel.bringToFront();

        findViewById(R.id.ib_expert_menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1: image picker, 2: camera, 3: snippet list
        if (requestCode == 1 || requestCode == 2) {
            // When several paths come back, the loop leaves only the last one in cameraImagePath.
            // The picker is limited to 1 image in onClick.
            if (requestCode == 1 && data != null) {
                try {
                    ArrayList<String> tmpImageArrays =
                            data.getStringArrayListExtra(("BUNDLE_IMAGEARRAY"));
                    for (String image : tmpImageArrays) {
                        cameraImagePath = image;
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                // With request code 2, or when the picker returned no data, the path chosen before
                // the picker opened is used as it is.
                String filePath = ImageLoader.compressImageDefault(cameraImagePath);
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                File f = new File(filePath);
                // Uploads only if the compressed file exists and is not empty. Otherwise nothing
                // is sent and the loading view is not shown.
                if (f.exists() && f.length() > 0) {
                    showLoading("图片发送中");
                    pageHelper.uploadFile(f, new UploadCallback() {

                        @Override
                        public void onSuccess(String vUrl) {
                            super.onSuccess(vUrl);
                            // Wraps the single uploaded URL in a one-element JSON array string,
                            // which is the format submitPictures sends as "pics".
                            submitPictures(chatQid, replierUid, "[\"" + vUrl + "\"]");
                        }

                        @Override
                        public void onFailure(String msg) {
                            super.onFailure(msg);
                            hideLoading();
                        }
                    });
                }
            } catch (Exception ignored) {
                hideLoading();
                Toast.makeText(getApplicationContext(), "图片发送失败", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 3) {
            // Appends the chosen snippet to whatever is already typed, instead of replacing it.
            if (resultCode == 3 && data != null) {
                try {
                    String strOldText = inputEdit.getText().toString();
                    String addtext = data.getExtras().getString("BUNDLE_SELECT_SNIPPET", "");
                    strOldText = strOldText + addtext;
                    inputEdit.setText(strOldText);

                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A rapid repeat click is dropped before the send and image branches are reached.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (view == sendButton) {
            String content = inputEdit.getText().toString();
            // Text made only of whitespace counts as empty and is not sent, but non-empty text is
            // sent untrimmed.
            if (TextUtils.isEmpty(content.trim())) {
                Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
            submitChat(chatQid, replierUid, content);
        } else if (view == pickImageButton) {
            // The file name is a timestamp to the second; "kk" is the hour of the day.
            final CharSequence dateFormat = "yyyyMMdd_kkmmss";
            String fileName = DateFormat.format(dateFormat,
                    Calendar.getInstance(Locale.CHINA)) +
                    ".jpg";
            // The path is set before the picker opens, so a camera capture can be written there
            // and read back in onActivityResult.
            cameraImagePath = StoragePaths.getExternalDir() + "/" + fileName;
            hideKeyBoard(inputEdit);

            Intent intent = new Intent();
            intent.setClass(this, ImageSelectActivity.class);
            intent.putExtra("BUNDLE_CAMERA_PATH", cameraImagePath);
            intent.putExtra("BUNDLE_IMAGESELECT_MAXALLOW", 1);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        // Gives the change in view height, new minus old. For example, a panel that shrinks from
        // 800 px to 500 px tall gives -300.
        int diff = bottom - top - oldBottom + oldTop;
        // Only a change of more than 10 dp scrolls to the end, for example when the keyboard
        // opens; small layout passes are ignored.
        if (Math.abs(diff) > DensityUtils.dpToPx(10.0F)) {
            if (refreshLayout != null) {
                refreshLayout.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }
    }

    @Override
    protected void onPause() {
        // Pushes are received only while the screen is in the foreground.
        unregisterReceiver(pushReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        registerReceiver(pushReceiver, new IntentFilter("PUSH_CHAT_MSG_ACTION"));
        // With fewer than 2 items, for example on first open, a full load runs and parses the
        // users. Otherwise only the messages after the current item count are fetched, using count
        // 500.
        if (chatAdapter.getItemCount() < 2) {
            loadChats(chatQid, replierUid, 0, 0);
        } else {
            loadChats(chatQid, replierUid, 500, chatAdapter.getItemCount());
        }
        // Any notification already posted for this chat is cleared whenever the screen comes back
        // to the foreground.
        PushNotificationHelper.cancelType13(chatQid, replierUid);
        super.onResume();
    }
}
