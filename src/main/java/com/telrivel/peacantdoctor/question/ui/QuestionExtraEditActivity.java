package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.net.QuestionDetailRequest;
import com.telrivel.peacantdoctor.question.widget.QuestionDetailCardView;
import com.telrivel.peacantdoctor.question.widget.QuestionExtraEditCardView;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionExtraEditActivity extends BaseSlideActivity {
    QuestionDetailCardView detailCard;
    QuestionExtraEditCardView editCard;

    QuestionModel questionModel;

    private int messageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadInfo() {
        showLoading("加载信息中");
        QuestionDetailRequest request = new QuestionDetailRequest(messageId, 0);
        pageHelper.request(request, new LoadInfoCallback(this));
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_question_extra_edit);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar_item);
        titleBar.setSubmitButtonText("提交");
        titleBar.setSubmitOnClick(new ExtraEditSubmitClickListener(this));
        titleBar.showSubmitButton();
        detailCard = (QuestionDetailCardView) findViewById(R.id.question_detail_card_item);
        editCard = (QuestionExtraEditCardView) findViewById(R.id.question_extra_edit_card_item);
        loadInfo();
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            messageId = extras.getInt("mid", 0);
        }
    }

    /**
     * Shows the loaded question and opens the rows for the details it still needs.
     */
    static class LoadInfoCallback extends ApiResponse {
        private final QuestionExtraEditActivity activity;
        private QuestionModel question;
        private JSONObject body;

        LoadInfoCallback(QuestionExtraEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void parseBody(JSONObject data, boolean fromCache) throws JSONException {
            super.parseBody(data, fromCache);
            body = data;
            question = new QuestionModel(data.optJSONObject("question"));
        }

        @Override
        public void showMessage(String result, boolean isFromCache) {
            super.showMessage(result, isFromCache);
            activity.hideLoading();
            if (errNo == 0 && question != null) {
                activity.questionModel = question;
                activity.detailCard.setInfo(question);
                activity.editCard.setInfo(question);
                activity.editCard.setNeedKey(body.optJSONArray("needkeys"));
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            super.onError(volleyError);
            activity.hideLoading();
        }
    }

    static class ExtraEditSubmitClickListener implements View.OnClickListener {
        private final QuestionExtraEditActivity activity;

        ExtraEditSubmitClickListener(QuestionExtraEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (RequestThrottle.isRapidClick() || activity.questionModel == null) {
                return;
            }
            activity.editCard.submit();
        }
    }
}
