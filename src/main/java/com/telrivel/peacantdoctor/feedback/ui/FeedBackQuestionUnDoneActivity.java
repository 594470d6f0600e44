/*
 * Submits an "unresolved" answer for one question, together with an option and free text, through
 * QuestionResolveRequest. The question id comes from the intent extras in initData. The two
 * checkboxes act as toggles that clear each other when selected, but they can both end up
 * unchecked. The page closes with a confirmation toast only when the response reports errNo 0.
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

public class FeedBackQuestionUnDoneActivity extends BaseSlideActivity {
    private int questionId;
    private EditText resolveInput;

    private View firstOptionView;
    private View secondOptionView;

    /**
     * Toggle flags for the two boxes. After any select call at most one is true, and both can be
     * false.
     */
    private boolean firstOptionSelected = true;
    private boolean secondOptionSelected = false;

    /**
     * Value sent as option. It changes only when a box is selected, never when one is deselected.
     */
    private int selectedOption = 1;

    /**
     * Selecting the second box clears the first and sets selectedOption to 0. Deselecting only
     * redraws the second box. For example, tapping the second label twice leaves both boxes
     * unchecked while option stays 0.
     */
    private void selectSecondOption(boolean selected) {
        secondOptionSelected = selected;

        if (selected) {
            secondOptionView.setBackgroundResource(R.drawable.checkbox_selected);
            firstOptionView.setBackgroundResource(R.drawable.checkbox_select);
            firstOptionSelected = false;
            selectedOption = 0;
        } else {
            secondOptionView.setBackgroundResource(R.drawable.checkbox_select);
        }
    }

    /**
     * Mirror of selectSecondOption. Selecting clears the second box and sets option 1, while
     * deselecting only redraws the first box and keeps selectedOption unchanged.
     */
    private void selectFirstOption(boolean selected) {
        firstOptionSelected = selected;

        if (selected) {
            firstOptionView.setBackgroundResource(R.drawable.checkbox_selected);
            secondOptionView.setBackgroundResource(R.drawable.checkbox_select);
            secondOptionSelected = false;
            selectedOption = 1;
        } else {
            firstOptionView.setBackgroundResource(R.drawable.checkbox_select);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            questionId = bundle.getInt("BUNDLE_QID", 0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.page_feedback_question_undone);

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
                apiRequest.addParam("qid", "" + questionId);
                // resolve is fixed at "-1" here. qid and option are the current field values
                // turned into strings, e.g. 7 becomes "7".
                apiRequest.addParam("resolve", "-1");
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
                        // Only errNo 0 shows the toast and closes the page; other codes leave the
                        // form open, and loading is hidden either way.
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
        firstOptionLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick())
                    return;
                // Each tap flips the box. Tapping a selected first box clears it without touching
                // the second, leaving neither checked.
                selectFirstOption(!firstOptionSelected);
            }
        });

        secondOptionView = findViewById(R.id.option_2_checkbox);
        View secondOptionLabel = findViewById(R.id.option_2_label);
        secondOptionLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick())
                    return;
                selectSecondOption(!secondOptionSelected);
            }
        });

        // Syncs the drawables with the starting flags. selectFirstOption(true) draws the first box
        // selected and sets option 1. selectSecondOption(false) then only redraws the second box
        // as unselected.
        selectFirstOption(firstOptionSelected);
        selectSecondOption(secondOptionSelected);
    }
}
