/*
 * Submits a "resolved" answer for one question, together with a chosen option and free text,
 * through QuestionResolveRequest. The question id is read from the intent extras in initData.
 * initViews builds the title bar submit action and two radio-style option labels. The page closes
 * with a confirmation toast only when the response has errNo 0.
 */
package com.telrivel.peacantdoctor.feedback.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.net.QuestionResolveRequest;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class FeedBackQuestionDoneActivity extends BaseSlideActivity {
    private int questionId;
    private EditText resolveInput;

    private View firstOptionView;
    private View secondOptionView;

    /**
     * Option value sent with the request: 1 for the first box and 0 for the second. It starts at 1
     * to match the selectOption(true) call at the end of initViews.
     */
    private int selectedOption = 1;

    /**
     * Radio-style selection: exactly one box is drawn as selected, and selectedOption is
     * overwritten on every call, so the last tap wins.
     */
    private void selectOption(boolean firstOption) {
        int optionId = 1;
        if (firstOption) {
            firstOptionView.setBackgroundResource(R.drawable.checkbox_selected);
            secondOptionView.setBackgroundResource(R.drawable.checkbox_select);
            optionId = 1;
        } else {
            secondOptionView.setBackgroundResource(R.drawable.checkbox_selected);
            firstOptionView.setBackgroundResource(R.drawable.checkbox_select);
            optionId = 0;
        }
        selectedOption = optionId;
    }

    @Override
    protected void initData() {
        super.initData();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras questionId stays 0, and a missing key also yields 0, which is then
            // sent as qid "0".
            questionId = bundle.getInt("BUNDLE_QID", 0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.page_feedback_question_done);

        BaseTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("反馈");
        titleBar.setSubmitButtonText("提交");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick())
                    return;
                showLoading();

                ApiRequest apiRequest = new QuestionResolveRequest();
                // Values are sent as strings; for example, questionId 42 becomes "42". resolve is
                // fixed at "1" on this page.
                apiRequest.addParam("qid", "" + questionId);
                apiRequest.addParam("resolve", "1");
                apiRequest.addParam("option", "" + selectedOption);
                apiRequest.addParam("resolvestr", resolveInput.getText().toString());

                pageHelper.request(apiRequest, new ApiResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        hideLoading();
                        super.onError(error);
                    }

                    @Override
                    public void showMessage(String message, boolean isFromCache) {
                        super.showMessage(message, isFromCache);
                        // On errNo 0 the confirmation toast is shown before finish. hideLoading
                        // still runs afterwards in every case.
                        if (errNo == 0) {
                            Toast.makeText(PDApplication.getAppContext(), "将继续努力，为您提供好的解决方案", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        hideLoading();
                    }
                });
            }
        });

        resolveInput = findViewById(R.id.input_content);

        firstOptionView = findViewById(R.id.option_1_checkbox);
        View firstOptionLabel = findViewById(R.id.option_1_label);
        // The listener sits on the label view; the checkbox view gets no click listener from this
        // class.
        firstOptionLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick())
                    return;
                selectOption(true);
            }
        });

        secondOptionView = findViewById(R.id.option_2_checkbox);
        View secondOptionLabel = findViewById(R.id.option_2_label);
        secondOptionLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick())
                    return;
                selectOption(false);
            }
        });

        // Draws the initial state once both checkbox views have been looked up; an earlier call
        // would dereference null views.
        selectOption(true);
    }
}
