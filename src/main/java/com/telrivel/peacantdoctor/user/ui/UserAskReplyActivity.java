/*
 * Shows the user's question-and-answer hub, a screen of entry rows that each open another screen,
 * mostly QuestionListActivity or ReplyListOfUserActivity with a BUNDLE_TYPE code and sometimes the
 * user's id. initViews inflates the layout and registers this activity as the click listener on
 * each row. The dialogue row is registered only for users flagged spUser or spExpert. onClick then
 * matches the clicked view by reference against the stored fields and builds the Intent for that
 * row. Taps that RequestThrottle reports as rapid are dropped before any Intent is built.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.question.ui.DialogueListActivity;
import com.telrivel.peacantdoctor.question.ui.MySnippetListActivity;
import com.telrivel.peacantdoctor.question.ui.QuestionListActivity;
import com.telrivel.peacantdoctor.question.ui.ReplyListOfUserActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

/**
 * 我的问答
 */

public class UserAskReplyActivity extends BaseSlideActivity implements
        OnClickListener {
    @Override
    protected void initViews() {
        super.initViews();

        // The layout must be set before the findViewById calls below, which look up the title bar
        // and every row inside it.
        setContentView(R.layout.user_ask_reply);
        BaseTitleBar title = (BaseTitleBar) findViewById(R.id.base_title_bar);
        title.applyStatusBar(this);

        title.setTitle("我的问答");
        title.hideSubmitButton();

        // Each row is kept in a field because onClick tells rows apart by comparing the clicked
        // View against these fields with ==, not by id.
        questionsButton = findViewById(R.id.user_ask_reply_questions);
        questionsButton.setOnClickListener(this);

        snippetsButton = findViewById(R.id.user_ask_reply_temp);
        snippetsButton.setOnClickListener(this);

        collectedButton = findViewById(R.id.user_ask_reply_collected);
        collectedButton.setOnClickListener(this);

        answersButton = findViewById(R.id.user_ask_reply_answers);
        answersButton.setOnClickListener(this);

        repliesButton = findViewById(R.id.user_ask_reply_replies);
        repliesButton.setOnClickListener(this);

        postsButton = findViewById(R.id.user_ask_reply_posts);
        postsButton.setOnClickListener(this);

        dialogueButton = findViewById(R.id.user_ask_reply_dialogue);
        dialogueDivider = findViewById(R.id.user_ask_reply_dialogue_divider);
        // The dialogue entry and its divider show only for users flagged spUser or spExpert.
        // For everyone else the button is hidden and gets no listener, so onClick never sees it.
        if (UserManager.getInstance().getUserModel().spUser
                || UserManager.getInstance().getUserModel().spExpert) {
            dialogueButton.setOnClickListener(this);
            dialogueButton.setVisibility(View.VISIBLE);
            dialogueDivider.setVisibility(View.VISIBLE);
        } else {
            dialogueButton.setVisibility(View.GONE);
            dialogueDivider.setVisibility(View.GONE);
        }

        cropButton = findViewById(R.id.user_ask_reply_crop);
        cropButton.setOnClickListener(this);
    }

    private View questionsButton;

    private View snippetsButton;

    private View collectedButton;

    private View answersButton;

    private View repliesButton;

    private View postsButton;

    private View dialogueButton;

    private View dialogueDivider;

    private View cropButton;

    @Override
    public void onClick(View v) {
        // When RequestThrottle.isRapidClick() reports true, the tap is ignored and nothing is
        // started.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        Intent intent;
        // The BUNDLE_TYPE numbers (6 here, 9, 3, 0 and 4 below) are passed on unchanged; the
        // target screen reads them, along with BUNDLE_UID where it is set.
        if (v == questionsButton) {
            intent = new Intent(this, QuestionListActivity.class);
            intent.putExtra("BUNDLE_TYPE", 6);
        } else if (v == snippetsButton) {
            intent = new Intent(this, MySnippetListActivity.class);
            intent.putExtra("BUNDLE_SHOW_USERBUTTON", false);
        } else if (v == collectedButton) {
            // This branch and the three after it need user.userId for BUNDLE_UID, so with no user
            // model the tap silently does nothing.
            UserModel user = UserManager.getInstance().getUserModel();
            if (user == null) {
                return;
            }
            intent = new Intent();
            intent.setClass(this, QuestionListActivity.class);
            intent.putExtra("BUNDLE_TYPE", 9);
            intent.putExtra("BUNDLE_UID", user.userId);
        } else if (v == answersButton) {
            UserModel user = UserManager.getInstance().getUserModel();
            if (user == null) {
                return;
            }
            intent = new Intent();
            intent.putExtra("BUNDLE_TYPE", 3);
            intent.setClass(this, ReplyListOfUserActivity.class);
            intent.putExtra("BUNDLE_UID", user.userId);
            // The answers, replies and posts branches start their Intent here and return, while
            // the other branches fall through to the shared startActivity at the end; either way
            // one Intent is sent per tap.
            startActivity(intent);
            return;
        } else if (v == repliesButton) {
            UserModel user = UserManager.getInstance().getUserModel();
            if (user == null) {
                return;
            }
            intent = new Intent();
            intent.putExtra("BUNDLE_TYPE", 0);
            intent.setClass(this, ReplyListOfUserActivity.class);
            intent.putExtra("BUNDLE_UID", user.userId);
            startActivity(intent);
            return;
        } else if (v == postsButton) {
            UserModel user = UserManager.getInstance().getUserModel();
            if (user == null) {
                return;
            }
            intent = new Intent();
            intent.setClass(this, QuestionListActivity.class);
            intent.putExtra("BUNDLE_TYPE", 4);
            intent.putExtra("BUNDLE_UID", user.userId);
            startActivity(intent);
            return;
        } else if (v == cropButton) {
            // The crop screen gets no extras, yet it is still opened only when a user model
            // exists.
            if (UserManager.getInstance().getUserModel() == null) {
                return;
            }
            intent = new Intent(this, UserCropActivity.class);
        } else if (v == dialogueButton) {
            intent = new Intent(this, DialogueListActivity.class);
        } else {
            // A click from any other view builds no Intent and so starts nothing.
            return;
        }

        // Reached by the questions, snippets, collected, crop and dialogue branches, each of which
        // has assigned intent.
        startActivity(intent);
    }
}
