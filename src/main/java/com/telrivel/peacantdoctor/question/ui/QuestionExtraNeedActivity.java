package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.request.SubmitNeedsRequest;
import com.telrivel.peacantdoctor.question.widget.QuestionExtraNeedCardView;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class QuestionExtraNeedActivity extends BaseSlideActivity {
    private QuestionModel questionModel;

    private QuestionExtraNeedCardView needCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    final void submitNeeds() {
        if (this.questionModel != null) {
            SubmitNeedsRequest request = new SubmitNeedsRequest();
            request.addParam("qid", "" + this.questionModel.qid);
            request.addParam("keys", this.needCard.getSubmitString());

            showLoading("发送中");
            pageHelper.request(request, new SubmitNeedsCallback(this));
        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_question_extra_need);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar_item);
        titleBar.setSubmitButtonText("提交");
        titleBar.setSubmitOnClick(new ExtraNeedSubmitClickListener(this));
        titleBar.showSubmitButton();
        needCard = (QuestionExtraNeedCardView) findViewById(R.id.question_extra_edit_card_item);
        needCard.setInfo(this.questionModel);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                this.questionModel = (QuestionModel) extras.getSerializable("model");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Closes the screen once the request for details is sent.
     */
    static class SubmitNeedsCallback extends ApiResponse {
        private final QuestionExtraNeedActivity activity;

        SubmitNeedsCallback(QuestionExtraNeedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void showMessage(String result, boolean isFromCache) {
            super.showMessage(result, isFromCache);
            activity.hideLoading();
            if (errNo == 0) {
                ToastHelper.getInstance().setText("发送成功").show();
                activity.finish();
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            super.onError(volleyError);
            activity.hideLoading();
        }
    }

    static class ExtraNeedSubmitClickListener implements View.OnClickListener {
        private final QuestionExtraNeedActivity activity;

        ExtraNeedSubmitClickListener(QuestionExtraNeedActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (RequestThrottle.isRapidClick()) {
                return;
            }
            activity.submitNeeds();
        }
    }
}
