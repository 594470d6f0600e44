/*
 * Shows one paid expert question fetched by its qid and lets the asker cancel it while it is still
 * pending. initData reads the qid from the launching intent, and initViews builds the screen and
 * then calls loadDetail, whose response fills in the status, text, address, tags and pictures. A
 * pending status of 0 or 1 reveals the cancel button. A broadcast receiver for the push action
 * stays registered from onCreate to onDestroy, and an overlay keyed by qid is shown while the
 * screen is paused and hidden while it is resumed. reloadDetail and goToChat are public entry
 * points for refreshing the screen or handing over to the chat screen with the same qid.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.SimplePopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.PicModelGridView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.net.CustomUrlRequestC;
import com.telrivel.peacantdoctor.push.model.PushNotificationHelper;
import com.telrivel.peacantdoctor.push.ui.PushOverlayHelper;
import com.telrivel.peacantdoctor.push.ui.SpQuestionPushReceiver;
import com.telrivel.peacantdoctor.question.model.QuestionModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SpQuestionDetailActivity extends BaseActivity {

    /**
     * Question id read from the BUNDLE_QID extra; it stays 0 when the intent carries no extras,
     * and it is sent unchanged in every request and overlay call below.
     */
    private int qid;

    public RecyclerView recyclerView;
    private QuestionBiaoAdapter adapter;

    private TextView contentView, addressView, statusView;
    private PicModelGridView picGrid;
    private SpQuestionPushReceiver pushReceiver = new SpQuestionPushReceiver();
    private SimplePopup confirmDialog;

    @Override
    protected void initData() {
        super.initData();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            qid = b.getInt("BUNDLE_QID", 0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_chat);
        titleBar = ((BaseTitleBar) findViewById(R.id.title_bar));
        titleBar.setTitle("问特约专家");
        titleBar.applyStatusBar(this);
        // The submit button starts hidden with its cancel label already set; only loadDetail's
        // pending-status branch makes it visible.
        titleBar.hideSubmitButton();
        titleBar.setSubmitButtonText("取消");
        confirmDialog = new SimplePopup(this);

        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown first, then titled, and a new confirm listener is set on
                // each tap; confirming dismisses the dialog before the cancel request is sent.
                confirmDialog.show();
                confirmDialog.setTitle("确认取消吗？");
                confirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        cancelQuestion();
                    }
                });
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.biao_recyclerView);
        LinearLayoutManager ll = new LinearLayoutManager(this);
        // Horizontal orientation makes the tag list scroll sideways in a single row.
        ll.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(ll);
        adapter = new QuestionBiaoAdapter(this);
        recyclerView.setAdapter(adapter);

        contentView = (TextView) findViewById(R.id.q_content);
        addressView = (TextView) findViewById(R.id.q_address);
        statusView = (TextView) findViewById(R.id.tv_status);

        picGrid = (PicModelGridView) findViewById(R.id.pic_gridView);
        picGrid.setup(4);

        // Called last because the response callback writes into the views looked up above.
        loadDetail();
    }

    private void loadDetail() {
        ApiRequest apiRequest = new CustomUrlRequestC("http://www.farmapp.example/payquestion/detail");
        // The qid goes out as a decimal string, e.g. 42 becomes "42".
        apiRequest.addParam("qid", qid + "");

        pageHelper.request(apiRequest, new ApiResponse() {
            // Filled by parseBody before showMessage reads it; each request gets its own callback
            // object and therefore its own model.
            QuestionModel question;

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);
                // The views are updated only when errNo is 0; on any other result the screen keeps
                // whatever it showed before.
                if (errNo == 0) {
                    // Statuses 0 and 1 count as still waiting, so the cancel button is offered;
                    // any other status hides it and clears the type-16 notification for this qid.
                    if (question.status == 0 || question.status == 1) {
                        statusView.setText("专家正在来的路上...");
                        titleBar.showSubmitButton();
                    } else {
                        statusView.setText("暂无专家应答！");
                        titleBar.hideSubmitButton();
                        PushNotificationHelper.cancelType16(qid);
                    }

                    contentView.setText(question.content);
                    // TextUtils.isEmpty is true for both null and "", so either case shows the
                    // placeholder text.
                    addressView.setText(TextUtils.isEmpty(question.address) ? "暂无地址" : question.address);

                    // Clearing before adding keeps a reload from appending a second copy of the
                    // tags.
                    adapter.clearItems();
                    adapter.addAllItems(question.tags);

                    ArrayList<String> pics = question.pics;
                    // The grid is hidden for a null or empty picture list; otherwise it is fed the
                    // models built by getPicModels.
                    if (pics != null && pics.size() > 0) {
                        picGrid.setVisibility(View.VISIBLE);
                        picGrid.setItems(question.getPicModels());
                    } else {
                        picGrid.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void parseBody(JSONObject data, boolean fromCache) throws JSONException {
                super.parseBody(data, fromCache);
                // optJSONObject yields null when "question" is absent, and that null is passed
                // straight to the model constructor.
                question = new QuestionModel(data.optJSONObject("question"));
            }
        });
    }

    private void cancelQuestion() {
        ApiRequest apiRequest = new CustomUrlRequestC("http://www.farmapp.example/payquestion/submit/cancel");
        apiRequest.addParam("qid", qid + "");

        pageHelper.request(apiRequest, new ApiResponse() {
            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);
                // On a successful cancel, the overlay for this qid is dismissed and the screen is
                // closed.
                if (errNo == 0) {
                    PushOverlayHelper.getInstance().dismissWindow(qid);
                    finish();
                }
            }

            @Override
            public void parseBody(JSONObject data, boolean fromCache) throws JSONException {
                super.parseBody(data, fromCache);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregisterReceiver in onDestroy, so the receiver lives
        // exactly as long as the activity.
        IntentFilter filter = new IntentFilter("PUSH_SPCHAT_ACTION");
        registerReceiver(pushReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While another screen covers this one, the overlay for this qid is shown; onResume hides
        // it again.
        PushOverlayHelper.getInstance().showWindow(qid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushOverlayHelper.getInstance().hideWindow(qid);
    }

    /**
     * Public wrapper that repeats the detail request, so every view is refreshed from the new
     * response.
     */
    public void reloadDetail() {
        loadDetail();
    }

    /**
     * Shows a toast, closes this screen, and opens the chat screen with the same qid under the
     * same extra key.
     */
    public void goToChat() {
        ToastHelper toast = ToastHelper.getInstance();
        toast.setText("专家正在问您解答");
        toast.show();
        finish();
        Intent intent = new Intent(this, SpQuestionChatActivity.class);
        intent.putExtra("BUNDLE_QID", qid);
        startActivity(intent);
    }
}
