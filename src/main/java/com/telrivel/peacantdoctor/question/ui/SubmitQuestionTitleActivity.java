/*
 * First step of asking a question: the user types a question title, which is passed to
 * SubmitQuestionContentActivity under "BUNDLE_TITLE". onCreate registers on EventBus and
 * asynchronously loads a saved draft, which CacheCallback applies on the main handler. An
 * ActivityFinishEvent carrying this class's simple name closes the screen. A user who is not
 * logged in is sent to login.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ObjectCache;
import com.telrivel.peacantdoctor.base.event.ActivityFinishEvent;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.BaseEditText;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.question.cache.SubmitQuestionCache;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SubmitQuestionTitleActivity extends BaseActivity implements View.OnClickListener {
    private BaseTitleBar titleBar;
    BaseEditText contentEdit;

    @Override
    protected void initViews() {
        super.initViews();
        // finish() does not end this method, so the layout and title bar below are still set up.
        if(!UserManager.getInstance().isLoggedIn()){
            UserManager.getInstance().openLogin();
            finish();
        }
        setContentView(R.layout.activity_submit_question_title);
        titleBar = (BaseTitleBar)findViewById(R.id.title_bar);
        contentEdit = (BaseEditText)findViewById(R.id.question_submit_content);

        // The title, back-button and submit-button labels are fixed Chinese texts; the submit
        // button goes to the next step.
        titleBar.setTitle("提问");
        titleBar.setBackButtonText("取消");
        titleBar.setSubmitButtonText("下一步");
        titleBar.setSubmitOnClick(new SubmitClickListener(this));
        titleBar.showSubmitButton();
    }

    @Subscribe
    public void onBaseActivityFinishEvent(ActivityFinishEvent event) {
        // Matching uses the class's simple name, so any ActivityFinishEvent naming this class
        // closes every open instance that is registered.
        if (getActivityName().equals(event.activityName)) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (RequestThrottle.isRapidClick()){
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The draft arrives later on the main handler, so the user may already have typed;
        // CacheCallback handles that case.
        ObjectCache.getAsync("KEY_SUBMIT_QUESTION_CACHE", new SubmitQuestionCache(), pageHelper.getMainHandler(), new CacheCallback(this));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private String getActivityName() {
        // The simple class name is the key that onBaseActivityFinishEvent compares against.
        return getClass().getSimpleName();
    }

    /**
     * Goes on to the content step once a title is written.
     */
    static class SubmitClickListener implements View.OnClickListener {
        private final SubmitQuestionTitleActivity activity;

        SubmitClickListener(SubmitQuestionTitleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (RequestThrottle.isRapidClick()) {
                return;
            }
            // A title that is empty after trimming shows a toast and stays on this screen. For
            // example, "   " is rejected.
            if (TextUtils.isEmpty(activity.contentEdit.getText().toString().trim())) {
                ToastHelper.getInstance().setText("请输入问题").show();
                return;
            }
            Intent intent = new Intent(activity, SubmitQuestionContentActivity.class);
            // The untrimmed text is passed on, so surrounding spaces of a valid title are kept.
            intent.putExtra("BUNDLE_TITLE", activity.contentEdit.getText().toString());
            activity.startActivity(intent);
        }
    }

    /**
     * Puts the saved draft's text back into an empty field.
     */
    static class CacheCallback extends ObjectCache.ResultCallback<SubmitQuestionCache> {
        private final SubmitQuestionTitleActivity activity;

        CacheCallback(SubmitQuestionTitleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(SubmitQuestionCache cache) {
            // A null draft is ignored, and a field the user has already filled is not overwritten.
            if (cache != null && TextUtils.isEmpty(activity.contentEdit.getText().toString())) {
                activity.contentEdit.setText(cache.content);
            }
        }
    }
}
