/*
 * Sets the user's invite code: the title bar's confirm button sends the typed code in a
 * VcodeRequest, and a successful answer closes the screen with a confirmation toast.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.user.api.VcodeRequest;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class SubmitVCodeActivity extends BaseSlideActivity {

    private EditText codeInput;

    /**
     * No loading indicator is shown and onError is not overridden here, so failures go through
     * ApiResponse's own handling.
     */
    private void submitCode() {
        VcodeRequest request = new VcodeRequest();
        request.addParam("code", codeInput.getText().toString());
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                // An errNo of 0 is success; the toast uses the application context because the
                // activity is finishing.
                if (errNo == 0) {
                    finish();
                    Toast.makeText(getApplicationContext(), "邀请码填写成功！",
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.page_submit_vcode);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("设置邀请码");
        titleBar.setSubmitButtonText("确定");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too fast are ignored, so one tap sends one request.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                submitCode();
            }
        });

        codeInput = (EditText) findViewById(R.id.vcode);
        // The hint tells the user that a code cannot be changed once it is set.
        codeInput.setHint("输入邀请码，设置后不可修改");
    }
}
