/*
 * Edits the user's intro. The field is prefilled from the stored user model, and the title bar's
 * save button sends the text to the server in an UpdateInfoRequest. On success the response body
 * is written back through UserManager and the screen closes. The loading indicator is hidden
 * whatever the outcome.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.view.View;
import android.widget.EditText;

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

public class SubmitIntroActivity extends BaseSlideActivity {

    private EditText introInput;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.page_sumit_intro);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("简介");
        titleBar.setSubmitButtonText("保存");
        titleBar.setBackButtonText("取消");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too fast are ignored, so one save sends one request.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                hideKeyBoardInContent();
                showLoading("保存中");
                UpdateInfoRequest request = new UpdateInfoRequest();
                // modifies names the field being changed, and the new value is sent under that
                // same key.
                request.addParam("modifies", "intro");
                request.addParam("intro", introInput.getText().toString());
                pageHelper.request(request, new ApiResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        hideLoading();
                    }

                    @Override
                    public void showMessage(String msg, boolean fromCache) {
                        super.showMessage(msg, fromCache);
                        // An errNo of 0 is success and only then does the screen close; otherwise
                        // it stays open with the entered text.
                        if (errNo == 0) {
                            finish();
                        }
                        hideLoading();
                    }

                    @Override
                    public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                        super.parseBody(body, fromCache);
                        // The whole body is stored as the new user info, but only on success, so a
                        // failed save leaves the stored profile as it was.
                        if (errNo == 0) {
                            UserManager.getInstance().writeUserInfo(body.toString());
                        }
                    }
                });
            }
        });
        introInput = (EditText) findViewById(R.id.intro);
        // getUserModel is dereferenced directly, so a user model must exist when this screen
        // opens.
        UserModel userModel = UserManager.getInstance().getUserModel();
        introInput.setText(userModel.intro);
        // Puts the cursor after the prefilled text.
        introInput.setSelection(introInput.getText().length());
    }
}
