/*
 * Lets the user pick one of three sex options, each a text view whose right-hand check drawable
 * marks the current choice. The stored value sets the check mark when the screen opens. A tap
 * moves the mark at once, then sends the new value in an UpdateInfoRequest. On success the
 * returned user info is written through UserManager and the screen closes.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.UpdateInfoRequest;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitSexActivity extends BaseSlideActivity implements View.OnClickListener {

    private TextView maleButton;
    private TextView femaleButton;
    private TextView unknownSexButton;

    /**
     * Leaves exactly one check mark: 1 marks female, 2 marks the third option, and any other
     * value, including 0, marks male. Each branch clears the other two drawables. The branch for 2
     * returns early because the last line would clear the mark it has just set.
     */
    private void updateSexIcons(int userSex) {
        if (userSex == 1) {
            maleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            femaleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_duigou, 0);
        } else if (userSex == 2) {
            maleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            femaleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            unknownSexButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_duigou, 0);
            return;
        } else {
            maleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_duigou, 0);
            femaleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Shared tail for the 1 branch and the default branch, clearing the third option's mark.
        unknownSexButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.page_submit_sex);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("性别");
        titleBar.applyStatusBar(this);

        titleBar.hideSubmitButton();
        titleBar.setBackButtonText("取消");

        maleButton = (TextView) findViewById(R.id.button_male);
        maleButton.setOnClickListener(this);
        femaleButton = (TextView) findViewById(R.id.button_female);
        femaleButton.setOnClickListener(this);
        unknownSexButton = (TextView) findViewById(R.id.button_secrecy);

        unknownSexButton.setOnClickListener(this);
        UserModel userModel = UserManager.getInstance().getUserModel();
        // userModel must be non-null here; its sex value picks the first check mark.
        updateSexIcons(userModel.sex);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too fast are ignored, so one tap sends one request.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // Loading starts before the branch below, so it is shown for any click that gets past the
        // throttle.
        showLoading("保存中");
        UpdateInfoRequest request = new UpdateInfoRequest();
        request.addParam("modifies", "sex");
        int sex;
        // Each button sends its value as a string and moves the check mark before the server
        // answers. For example, tapping female sends "1" and calls updateSexIcons(1), which marks
        // female and clears the other two.
        if (v == maleButton) {
            request.addParam("sex", "0");
            sex = 0;
            updateSexIcons(sex);
        } else if (v == femaleButton) {
            request.addParam("sex", "1");
            sex = 1;
            updateSexIcons(sex);
        } else if (v == unknownSexButton) {
            request.addParam("sex", "2");
            sex = 2;
            updateSexIcons(sex);
        }

        // The mark already shows the new choice; only the stored user info waits for the server's
        // success before it changes.
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                // An errNo of 0 is success and only then does the screen close; loading is hidden
                // either way.
                if (errNo == 0) {
                    finish();
                }
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                // The whole body replaces the stored user info, but only on success.
                if (errNo == 0) {
                    UserManager.getInstance().writeUserInfo(body.toString());
                }
            }
        });
    }
}
