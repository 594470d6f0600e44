package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.request.SaveDraftRequest;
import com.telrivel.peacantdoctor.question.request.SubmitChatRequest;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class MoBanHuiDaActivity extends BaseSlideActivity {

    EditText symptomsInput;
    EditText basisInput;
    EditText planInput;

    private String userName = "";

    QuestionModel questionModel;

    private int messageId;
    private int respondentId;

    private void saveDraft(String content) {
        SaveDraftRequest request = new SaveDraftRequest();
        request.addParam("content", content);
        showLoading("保存中");
        pageHelper.request(request, new SaveDraftCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        setContentView(R.layout.activity_mo_ban_hui_da);

        setSlideEnabled(true);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar_item);
        titleBar.setTitle(userName + "的提问");
        titleBar.setSubmitButtonText("发送");
        titleBar.setSubmitOnClick(new ChatSubmitClickListener(this));
        titleBar.setBackOnClick(new BackClickListener(this));

        symptomsInput = (EditText) findViewById(R.id.mo_ban_hui_da_symptoms_input_item);
        basisInput = (EditText) findViewById(R.id.mo_ban_hui_da_basis_input_item);
        planInput = (EditText) findViewById(R.id.mo_ban_hui_da_plan_input_item);


        findViewById(R.id.mo_ban_hui_da_templates_button_item).setOnClickListener(new TemplateClickListener(this));
        findViewById(R.id.bottom_three).setOnClickListener(new FirstButtonClickListener(this));
        findViewById(R.id.bottom_four).setOnClickListener(new SecondButtonClickListener(this));
        findViewById(R.id.bottom_five).setOnClickListener(new ThirdButtonClickListener(this));

    }

    @Override
    protected void initData() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            messageId = extras.getInt("qid", 0);
            respondentId = extras.getInt("ruid", 0);
            userName = extras.getString("BUNDLE_USERNAME", "");
            try {
                questionModel = (QuestionModel) extras.getSerializable("model");
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16 && resultCode == 4112 && data != null) {
            String templateStr = planInput.getText().toString() + data.getExtras().getString("BUNDLE_SELECT_SNIPPET", "");
            planInput.setText(templateStr);
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit(null);
    }

    private void confirmExit(final Runnable runnable) {
        String symptomsStr = symptomsInput.getText().toString();
        String basisInputStr = basisInput.getText().toString();
        String planInputStr = planInput.getText().toString();
        if (TextUtils.isEmpty(basisInputStr) && TextUtils.isEmpty(symptomsStr) && TextUtils.isEmpty(planInputStr)) {
            finish();
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(this);
            dialog.a("确认取消模板吗？");
            dialog.b("取消");
            dialog.b(new ConfirmExitListener(this, runnable));
            dialog.show();
        }
    }

    final void submitQuestion() {
        String duplicateMessageHash = String.format("[a:%s|f:%s|p:%s|v:%s]",
                MoBanHuiDaActivity.class.getSimpleName(), "submitChat", (messageId + respondentId), "");
        if (!RequestThrottle.isRepeatRequest(duplicateMessageHash, 5000L)) {
            showLoading("发送中");
            SubmitChatRequest request = new SubmitChatRequest();
            request.addParam("qid", messageId + "");
            request.addParam("ruid", respondentId + "");
            request.addParam("zhengzhuang", symptomsInput.getText().toString());
            request.addParam("yiju", basisInput.getText().toString());
            request.addParam("fangan", planInput.getText().toString());
            pageHelper.request(request, new SubmitChatCallback(this, duplicateMessageHash));
        }
    }


    final void openChatList() {
        if (UserManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent();
            intent.putExtra("qid", messageId);
            intent.putExtra("ruid", UserManager.getInstance().getUser().userId);
            intent.setClass(this, ChatListActivity.class);
            startActivity(intent);
            finish();
        } else
            UserManager.getInstance().showLogin();
    }
}
