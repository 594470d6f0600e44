/*
 * Sends either a comment or a disagreement on a reply, with text and up to six pictures. The title
 * extra decides which: comment mode when it equals CommentListActivity.TYPE_COMMENT. initData
 * reads the target ids, and initViews builds the title from the addressee name and shows the admin
 * panel only to the asker. submitComment throttles, posts to one of two endpoints and, on success,
 * posts event-bus notices before finishing.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.PicModelSelectGridView;
import com.telrivel.peacantdoctor.event.CommentHolder;
import com.telrivel.peacantdoctor.event.FourIntHolder;
import com.telrivel.peacantdoctor.net.CustomUrlRequestD;
import com.telrivel.peacantdoctor.question.model.CommentModel;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发评论或者争议页面
 */
public class SubmitCommentActivity extends BaseSlideActivity implements
        PicModelSelectGridView.PicSelectListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout adminPanel;
    private Switch toAskerSwitch;
    private int replyId;
    private int questionId;
    private EditText contentInput;
    private PicModelSelectGridView picGrid;

    private int toUid;
    private int toCid;
    /**
     * Holds 0 or 1, set by the switch and sent as toasker.
     */
    private int toAsker = 0;
    private String username;
    private String displayName;

    /**
     * Holds 0 or 1, set by the switch and sent as toasker.
     */
    private int hasZan;
    private int disapprovalCount;
    private int zanCount;

    private int askerId;
    private String title;

    private static final ForegroundColorSpan green = new ForegroundColorSpan(PDApplication.getInstance().getResources().getColor(R.color.pd_primary_color));
    private static final ForegroundColorSpan orange = new ForegroundColorSpan(PDApplication.getInstance().getResources().getColor(R.color.pd_primary_color_light));

    @Override
    public void onPicClicked(int position, PicModel data) {
    }

    @Override
    protected void initData() {
        // Without extras the fields keep their defaults. With extras, missing keys fall back to id
        // 0, an empty username and the title "评论".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            replyId = bundle.getInt("BUNDLE_RID", 0);
            questionId = bundle.getInt("BUNDLE_QID", 0);
            toUid = bundle.getInt("BUNDLE_TOUID", 0);
            username = bundle.getString("BUNDLE_USERNAME", "");
            toCid = bundle.getInt("BUNDLE_PID", 0);
            bundle.getString("BUNDLE_REPLYER_NAME");
            askerId = bundle.getInt("BUNDLE_ASKER_ID", 0);
            title = bundle.getString("BUNDLE_TITLE", "评论");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_submit_comment);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        contentInput = (EditText) findViewById(R.id.text);

        toAskerSwitch = (Switch) findViewById(R.id.to_asker_switch);
        toAskerSwitch.setOnCheckedChangeListener(this);

        adminPanel = (LinearLayout) findViewById(R.id.administrate_panel);

        picGrid = (PicModelSelectGridView) findViewById(R.id.pic_select_grid);
        picGrid.setImageSelectInterface(this);
        picGrid.setMaxSize(6);

        // An empty display name gives "写" plus the title, for example "写评论". Otherwise the title
        // is "回复" followed by the name.
        titleBar.setTitle(TextUtils.isEmpty(getDisplayName()) ? "写" + title : String.format("回复%s", getDisplayName()));
        titleBar.setSubmitButtonText("提交");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitComment();
            }
        });

        titleBar.setBackButtonText("取消");

        // The admin panel is visible only when the logged-in user's id equals the asker id.
        if (UserManager.getInstance().getUserModel().userId != askerId) {
            adminPanel.setVisibility(View.GONE);
        } else {
            adminPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        picGrid.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCameraOpen() {

    }

    @Override
    public void onPicAdded(PicModel data) {

    }

    @Override
    public void onPicDeleted() {

    }

    @Override
    public void onUploadComplete() {
    }

    @Override
    public void onClick(View view) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps the switch state to 1 or 0 for the toasker parameter.
        toAsker = isChecked ? 1 : 0;
    }

    public String getDisplayName() {
        // Each role suffix is five characters long, so "abc(提问者)" becomes "abc". The result is
        // also stored in displayName.
        if (username.endsWith("(提问者)") || username.endsWith("(回答者)")) {
            displayName = username.substring(0, username.length() - 5);
        } else {
            displayName = username;
        }
        return displayName;
    }

    private boolean isCommentMode() {
        return title.equals(CommentListActivity.TYPE_COMMENT);
    }

    private void submitComment() {
        // The key joins the target ids, reply id and text. Identical text sent to the same target
        // within 10000 ms is dropped, while changed text makes a new key and passes.
        String key = SubmitCommentActivity.class.getSimpleName() + toUid + toCid + replyId + contentInput.getText().toString();
        if (!RequestThrottle.isRapidClick() && !RequestThrottle.isRepeatRequest(key, 10000)) {
            showLoading("发送中...");

            ApiRequest request;
            if (isCommentMode()) {
                request = new CustomUrlRequestD(
                        "http://www.host.example/question/submit/comment");
            } else {
                request = new CustomUrlRequestD(
                        "http://www.host.example/question/submit/disagree2");
            }

            request.addParam("rid", replyId + "");
            request.addParam("toasker", toAsker + "");
            // touid and tocid are sent only when they are nonzero.
            if (toUid != 0) {
                request.addParam("touid", toUid + "");
            }
            if (toCid != 0) {
                request.addParam("tocid", toCid + "");
            }
            // Sends 0 for comments and 1 for disagreements, matching the endpoint chosen above.
            request.addParam("disapproval", isCommentMode() ? "0" : "1");

            request.addParam("content", contentInput.getText().toString());
            request.addParam("pics", picGrid.getString());

            pageHelper.request(request, new ApiResponse() {

                // Filled in parseBody and posted from showMessage on success.
                CommentModel comment = new CommentModel();

                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    hideLoading();
                }

                @Override
                public void showMessage(String message, boolean isCache) {
                    super.showMessage(message, isCache);
                    hideLoading();
                    if (errNo == 0) {
                        EventBus.getDefault().post(new CommentHolder(comment));
                        // The updated counts from parseBody are forwarded only for disagreements.
                        if (!isCommentMode()) {
                            EventBus.getDefault().post(new FourIntHolder(questionId, replyId, zanCount, disapprovalCount, hasZan));
                        }
                        finish();
                    }
                }

                @Override
                public void parseBody(JSONObject json, boolean isCache) throws JSONException {
                    super.parseBody(json, isCache);
                    // Copies the response counts into the fields that FourIntHolder forwards. Keys
                    // that are missing read as 0.
                    hasZan = json.optInt("haszan");
                    disapprovalCount = json.optInt("hasdisapproval");
                    zanCount = json.optInt("zancount");
                    comment.parse(json.optJSONObject("data"));
                    // The comment's level is set to the reply id it belongs to.
                    comment.level = replyId;
                }
            });
        }
    }
}
