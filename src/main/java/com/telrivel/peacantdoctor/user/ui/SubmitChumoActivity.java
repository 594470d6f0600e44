/*
 * Edits the user's haunt value and saves it to the server. The field starts with the stored user
 * model's haunt, and the cursor is placed at its end. The title bar's save button drops rapid
 * taps, hides the keyboard, shows a loading indicator and sends an UpdateInfoRequest naming haunt
 * as the changed field. On errNo 0 the returned body replaces the stored user info and the screen
 * closes. The indicator is hidden on every reply or error.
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
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitChumoActivity extends BaseSlideActivity {

    private EditText hauntInput;

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(2131361944);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle("常驻地");
        titleBar.applyStatusBar(this);
        titleBar.setSubmitButtonText("保存");
        titleBar.setBackButtonText("取消");

        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick()) return;
                hideKeyBoardInContent();
                showLoading("保存中");
                UpdateInfoRequest req = new UpdateInfoRequest();
                // The modifies parameter names the field being changed, and the new value goes
                // under a key of that same name.
                req.addParam("modifies", "haunt");
                req.addParam("haunt", hauntInput.getText().toString());
                pageHelper.request(req, new ApiResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        hideLoading();
                    }

                    @Override
                    public void showMessage(String message, boolean fromCache) {
                        super.showMessage(message, fromCache);
                        if (errNo == 0) {
                            SubmitChumoActivity.this.finish();
                        }
                        // hideLoading also runs after finish, so the indicator is cleared whether
                        // or not the save succeeded.
                        hideLoading();
                    }

                    @Override
                    public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                        super.parseBody(body, fromCache);
                        if (errNo == 0) {
                            UserManager.getInstance().writeUserInfo(body.toString());
                        }
                    }
                });
            }
        });

        // hauntInput is read only when save is tapped, so assigning it here, after the listener is
        // attached, is early enough.
        hauntInput = (EditText) findViewById(R.id.chumo_input);
        hauntInput.setText(UserManager.getInstance().getUserModel().haunt);
        // Moves the cursor past the prefilled text, for example to index 5 for a five-character
        // value.
        hauntInput.setSelection(hauntInput.getText().length());
    }
}
