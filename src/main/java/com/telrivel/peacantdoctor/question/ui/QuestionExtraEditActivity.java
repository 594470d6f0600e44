package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.request.QuestionDetailRequest;
import com.telrivel.peacantdoctor.question.widget.QuestionDetailCardView;
import com.telrivel.peacantdoctor.question.widget.QuestionExtraEditCardView;

public class QuestionExtraEditActivity extends BaseSlideActivity {
    QuestionDetailCardView detailCard;
    QuestionExtraEditCardView editCard;

    QuestionModel questionModel;

    private int messageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadInfo() {
        showLoading("加载信息中");
        QuestionDetailRequest request = new QuestionDetailRequest(messageId);
        pageHelper.request(request, new LoadInfoCallback(this));
    }

    @Override
    protected void initView() {
        super.initView();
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
}
