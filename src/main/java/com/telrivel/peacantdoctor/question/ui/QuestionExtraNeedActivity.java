package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.request.SubmitNeedsRequest;
import com.telrivel.peacantdoctor.question.widget.QuestionExtraNeedCardView;

public class QuestionExtraNeedActivity extends BaseSlideActivity {
    private QuestionModel questionModel;

    private QuestionExtraNeedCardView needCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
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
    protected void initView() {
        super.initView();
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
}
