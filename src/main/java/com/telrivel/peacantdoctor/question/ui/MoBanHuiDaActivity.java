package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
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

    private int questionId;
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
    }

    @Override
    protected void initViews() {
        super.initViews();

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
            questionId = extras.getInt("qid", 0);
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
            dialog.setTitleText("确认取消模板吗？");
            dialog.setCancelText("取消");
            dialog.setConfirmClickListener(new ConfirmExitListener(this, runnable));
            dialog.show();
        }
    }

    final void submitChat() {
        String duplicateMessageHash = String.format("[a:%s|f:%s|p:%s|v:%s]",
                MoBanHuiDaActivity.class.getSimpleName(), "submitChat", (questionId + respondentId), "");
        if (!RequestThrottle.isRepeatRequest(duplicateMessageHash, 5000L)) {
            showLoading("发送中");
            SubmitChatRequest request = new SubmitChatRequest();
            request.addParam("qid", questionId + "");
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
            intent.putExtra("qid", questionId);
            intent.putExtra("ruid", UserManager.getInstance().getUserModel().userId);
            intent.setClass(this, ChatListActivity.class);
            startActivity(intent);
            finish();
        } else
            UserManager.getInstance().openLogin();
    }

    /**
     * The three parts of the template answer, one per line.
     */
    String getTemplateText() {
        return symptomsInput.getText().toString() + "\n" + basisInput.getText().toString() + "\n"
                + planInput.getText().toString();
    }

    static class SaveDraftCallback extends ApiResponse {
        private final MoBanHuiDaActivity activity;

        SaveDraftCallback(MoBanHuiDaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void showMessage(String result, boolean isFromCache) {
            super.showMessage(result, isFromCache);
            activity.hideLoading();
            if (errNo == 0) {
                ToastHelper.getInstance().setText("已保存到草稿").show();
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            super.onError(volleyError);
            activity.hideLoading();
        }
    }

    /**
     * A sent answer continues in the chat list.
     */
    static class SubmitChatCallback extends ApiResponse {
        private final MoBanHuiDaActivity activity;
        private final String requestHash;

        SubmitChatCallback(MoBanHuiDaActivity activity, String requestHash) {
            this.activity = activity;
            this.requestHash = requestHash;
        }

        @Override
        public void showMessage(String result, boolean isFromCache) {
            super.showMessage(result, isFromCache);
            activity.hideLoading();
            if (errNo == 0) {
                activity.openChatList();
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            super.onError(volleyError);
            activity.hideLoading();
        }
    }

    static class ChatSubmitClickListener implements View.OnClickListener {
        private final MoBanHuiDaActivity activity;

        ChatSubmitClickListener(MoBanHuiDaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.submitChat();
        }
    }

    static class BackClickListener implements View.OnClickListener {
        private final MoBanHuiDaActivity activity;

        BackClickListener(MoBanHuiDaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.confirmExit(null);
        }
    }

    /**
     * Picks a saved snippet; it comes back as request 16 and is appended to the plan.
     */
    static class TemplateClickListener implements View.OnClickListener {
        private final MoBanHuiDaActivity activity;

        TemplateClickListener(MoBanHuiDaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (RequestThrottle.isRapidClick()) {
                return;
            }
            Intent intent = new Intent(activity, MySnippetListActivity.class);
            activity.startActivityForResult(intent, 16);
        }
    }

    /**
     * Leaves the template for the free chat.
     */
    static class FirstButtonClickListener implements View.OnClickListener {
        private final MoBanHuiDaActivity activity;

        FirstButtonClickListener(MoBanHuiDaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.openChatList();
        }
    }

    /**
     * Saves the template text as a draft.
     */
    static class SecondButtonClickListener implements View.OnClickListener {
        private final MoBanHuiDaActivity activity;

        SecondButtonClickListener(MoBanHuiDaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.saveDraft(activity.getTemplateText());
        }
    }

    /**
     * Sends the template answer.
     */
    static class ThirdButtonClickListener implements View.OnClickListener {
        private final MoBanHuiDaActivity activity;

        ThirdButtonClickListener(MoBanHuiDaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.submitChat();
        }
    }

    /**
     * Confirming the exit runs the pending action, if any, and closes the screen.
     */
    static class ConfirmExitListener implements SweetAlertDialog.OnSweetClickListener {
        private final MoBanHuiDaActivity activity;
        private final Runnable runnable;

        ConfirmExitListener(MoBanHuiDaActivity activity, Runnable runnable) {
            this.activity = activity;
            this.runnable = runnable;
        }

        @Override
        public void onClick(SweetAlertDialog dialog) {
            dialog.dismiss();
            if (runnable != null) {
                runnable.run();
            }
            activity.finish();
        }
    }
}
