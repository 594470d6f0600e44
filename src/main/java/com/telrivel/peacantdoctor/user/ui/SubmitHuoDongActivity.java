/*
 * Shows either the current event or an invite code form, chosen by which static start method
 * opened the screen. Submitting first looks the code up with GetUserByCodeRequest and a
 * UserInfoCallback that carries this activity, the code and a filled flag. The confirm and cancel
 * listeners reach back through that callback into inviteDialog and submitInviteCode.
 * submitInviteCode sends the typed code with VcodeRequest and, on success, closes both the dialog
 * and this screen. The event panel is filled from the event model held by UserManager.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.dialog.EventDialog;
import com.telrivel.peacantdoctor.question.model.EventModel;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.GetUserByCodeRequest;
import com.telrivel.peacantdoctor.user.api.VcodeRequest;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.user.widget.UserInfoHeaderPresenter;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class SubmitHuoDongActivity extends BaseSlideActivity implements View.OnClickListener {
    private EditText inviteCodeInput;
    private TextView submitButton;
    private View eventPanel;
    private View viewEventButton;
    private TextView eventTitleView;
    private ImageView eventImageView;
    private EventModel event;
    private EventDialog eventHelper;

    // true shows the current event, false shows the invite code form
    private static boolean isCurrentEvent = true;

    /**
     * Package-private so the click listeners can dismiss it through the callback's activity; it is
     * created in initViews, so it is null until then.
     */
    UserInfoHeaderPresenter inviteDialog;

    /**
     * The mode goes into a static field before the activity starts, because initViews reads that
     * field rather than an intent extra; the most recent start call decides the mode.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SubmitHuoDongActivity.class);
        isCurrentEvent = true;
        activity.startActivity(intent);
    }

    public static void startForInvite(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SubmitHuoDongActivity.class);
        isCurrentEvent = false;
        activity.startActivity(intent);
    }

    /**
     * filled travels with the callback so the confirm button can later choose between resubmitting
     * and just closing the dialog.
     */
    private void verifyInviteCode(String code, boolean filled) {
        ApiRequest request = new GetUserByCodeRequest();
        request.addParam("code", code);
        pageHelper.request(request, new UserInfoCallback(this, code, filled));
    }

    /**
     * Called from ConfirmClickListener; it reads the input field again at this point instead of
     * reusing the code that was looked up.
     */
    final void submitInviteCode() {
        showLoading();
        VcodeRequest request = new VcodeRequest();
        request.addParam("code", inviteCodeInput.getText().toString());
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                // An errNo of 0 counts as success: the screen finishes, the dialog is dismissed,
                // and the toast uses the application context because the activity is finishing.
                if (errNo == 0) {
                    finish();
                    inviteDialog.dismiss();

                    Toast.makeText(getApplicationContext(), "邀请码填写成功！",
                            Toast.LENGTH_SHORT)
                            .show();
                }
                // Loading is hidden on every message, success or not, and onError covers request
                // failures, so the indicator from showLoading is cleared on both paths.
                hideLoading();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.page_submit_huodong);

        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        // The title and which container is visible both follow the static mode flag set by the
        // start methods.
        titleBar.setTitle(isCurrentEvent ? "当前活动" : "填写邀请码");
        titleBar.setBackButtonText("取消");
        titleBar.hideSubmitButton();

        findViewById(R.id.event_container).setVisibility(isCurrentEvent ? View.VISIBLE : View.GONE);
        findViewById(R.id.invite_code_container).setVisibility(isCurrentEvent ? View.GONE : View.VISIBLE);
        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        inviteCodeInput = (EditText) findViewById(R.id.invite_code);
        inviteDialog = new UserInfoHeaderPresenter(this);
        eventPanel = findViewById(R.id.event_panel);
        viewEventButton = findViewById(R.id.view_event);
        eventTitleView = (TextView) findViewById(R.id.event_title);
        eventImageView = (ImageView) findViewById(R.id.event_img);
        // isValid is called on the event directly, so UserManager must hold a non-null event model
        // when this screen opens.
        event = UserManager.getInstance().getEventModel();
        eventHelper = new EventDialog(this, event);

        if (event.isValid()) {
            eventPanel.setVisibility(View.VISIBLE);
            viewEventButton.setVisibility(View.VISIBLE);
            eventTitleView.setText(event.title);
            // Only the first image URL is shown; with an empty list the image view keeps whatever
            // the layout gives it.
            if (event.imageUrls.size() > 0) {
                ImageLoader.loadImageDefault(eventImageView, event.imageUrls.get(0));
            }
            // The view button gets a listener only for a valid event, because otherwise it is
            // hidden.
            viewEventButton.setOnClickListener(this);
        } else {
            eventPanel.setVisibility(View.GONE);
            viewEventButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too fast after the last one are dropped, so one tap starts at most one
        // lookup.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (v == submitButton) {
            hideKeyBoard(inviteCodeInput);
            String code;
            // filled starts true and is cleared only on the fallback. For example, a user whose
            // stored verifyCode is "A1" looks up "A1" with filled true, while a user with no
            // stored code sends the input text with filled false.
            boolean filled = true;
            UserModel userModel = UserManager.getInstance().getUserModel();
            // a user who already entered a code looks that one up again instead of the input
            if (userModel != null && !TextUtils.isEmpty(userModel.verifyCode)) {
                code = userModel.verifyCode;
            } else {
                code = inviteCodeInput.getText().toString();
                filled = false;
            }
            verifyInviteCode(code, filled);
        } else if (v == viewEventButton) {
            hideKeyBoard(inviteCodeInput);
            // Shows the dialog built in initViews from the same event model.
            eventHelper.show();
        }
    }
}
