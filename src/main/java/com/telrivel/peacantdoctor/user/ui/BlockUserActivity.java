/*
 * Bans a user. The target user id and ban type come from the starting intent, and the type is
 * shown as a duration label. The title bar's submit button sends id, type and the typed reason in
 * a BlockUserRequest. On a zero reply code a success toast is shown and the page closes.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.user.api.BlockUserRequest;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

//		id：用户ID
//btime：禁言时间（7=禁言7天，30=禁言30天，-1=永久禁言，-2=永久禁言+设备号禁言）
//bcontent：自由填写禁言原因

public class BlockUserActivity extends BaseSlideActivity {

    private TextView blockDurationView;
    private EditText reasonEdit;
    private int userId;
    /**
     * Expected to be 7, 30, -1 or -2. Any other value, including 0 when the extra is missing,
     * leaves the duration label as the layout set it but is still sent as btime.
     */
    private int blockType;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 for a missing key, so a bundle without these extras yields user 0
            // and type 0.
            userId = bundle.getInt("BUNDLE_UID");
            blockType = bundle.getInt("BUNDLE_BLOCK_TYPE");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_block_user);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.bar_header);
        titleBar.setTitle("封禁用户");
        titleBar.setSubmitButtonText("提交");
        titleBar.setBackButtonText("取消");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps so one press does not send two ban requests.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                showLoading();
                ApiRequest request = new BlockUserRequest();
                // The int values are turned into strings by joining them with an empty string.
                request.addParam("id", "" + userId);
                request.addParam("btime", "" + blockType);
                request.addParam("bcontent", reasonEdit.getText().toString());
                pageHelper.request(request, new ApiResponse() {
                    @Override
                    public void showMessage(String message, boolean fromCache) {
                        super.showMessage(message, fromCache);
                        if (errNo == 0) {
                            ToastHelper toast = ToastHelper.getInstance();
                            toast.setText("封禁成功！");
                            toast.show();
                            finish();
                        }
                    }
                });
            }
        });
        blockDurationView = (TextView) findViewById(R.id.text_block_duration);
        if (blockType == 7) {
            blockDurationView.setText("封禁7天");
        } else if (blockType == 30) {
            blockDurationView.setText("封禁30天");
        } else if (blockType == -1) {
            blockDurationView.setText("永久封禁");
        } else if (blockType == -2) {
            blockDurationView.setText("永久设备");
        }
        // Assigned after the submit listener is created; the listener reads it only when tapped,
        // by which time this line has run.
        reasonEdit = (EditText) findViewById(R.id.edit_reason);
    }
}
