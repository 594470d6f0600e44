/*
 * Shows a cancel-chat form for one question and posts the typed reason to the cancel endpoint. The
 * question id and the change-expert flag come from the launching intent's extras in initData.
 * initViews builds the form and wires the title bar's submit button to submitCancel. When the
 * reply has errNo 0, the push overlay for the old question is dismissed. If the reply also carried
 * a positive new question id, that question is marked as assigning and its detail screen opened
 * before this screen finishes.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.net.CustomUrlRequestE;
import com.telrivel.peacantdoctor.push.ui.PushOverlayHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionChatCancelActivity extends BaseActivity {

    private EditText reasonInput;

    /**
     * Stays 0 when the intent has no extras; it is sent as "qid" and also names the overlay window
     * to dismiss on success.
     */
    private int questionId;

    /**
     * Sent unchanged as the "changexpert" parameter; defaults to 0 when the extra is missing.
     */
    private int changeExpert;

    private void submitCancel() {
        ApiRequest request = new CustomUrlRequestE("https://www.api.example/payquestion/submit/cancelchat");
        // 取消原因
        String reason = reasonInput.getText().toString().trim();
        // The reason is trimmed first, so input of only spaces such as "   " becomes "" and is
        // rejected with a toast; no request is sent in that case.
        if (TextUtils.isEmpty(reason)) {
            ToastHelper helper = ToastHelper.getInstance();
            helper.setText("请填写理由");
            helper.show();
            return;
        }
        request.addParam("qid", "" + questionId);
        // 是否转派其他专家
        request.addParam("changexpert", "" + changeExpert);
        request.addParam("reason", reason);
        pageHelper.request(request, new ApiResponse() {
            // Holds the new question id stored by parseBody; it stays 0 if the body has no "qid",
            // because optInt returns 0 for a missing key.
            int qid;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);
                // errNo is read after super.showMessage; any non-zero value leaves the screen open
                // so the user can edit the reason and submit again.
                if (errNo == 0) {
                    PushOverlayHelper.getInstance().dismissWindow(questionId);
                    ToastHelper helper = ToastHelper.getInstance();
                    helper.setText("提交成功");
                    helper.show();
                    // 转派生成的新问题
                    if (qid > 0) {
                        PushOverlayHelper.getInstance().showAssigning(qid);

                        Intent intent = new Intent(QuestionChatCancelActivity.this, SpQuestionDetailActivity.class);
                        intent.putExtra("BUNDLE_QID", qid);
                        startActivity(intent);
                    }
                    // Reached on every success, with or without a new question, so the cancel
                    // screen always closes after a successful submit.
                    finish();
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                // 转单成功返回的问题ID
                qid = body.optInt("qid");
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // getExtras may return null, and then both questionId and changeExpert keep their default
        // of 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 问题id
            questionId = bundle.getInt("BUNDLE_QID", 0);
            // 是否转派
            changeExpert = bundle.getInt("BUNDLE_CH_EX_CA", 0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.act_question_chat_cancel);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.base_title_bar);
        titleBar.setTitle("确定要离开吗");
        titleBar.setBackButtonText("取消");
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("提交");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitCancel();
            }
        });

        reasonInput = (EditText) findViewById(R.id.reason_et);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
