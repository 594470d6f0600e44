/*
 * Profile form that a newly registered or otherwise logged-in user fills in: nickname, avatar,
 * crops of interest and user type. It edits the UserInfo obtained from UserManager in onCreate.
 * The crop and type rows launch picker activities, and onActivityResult writes their results back
 * into that object and into the row labels. submitInfo validates the fields and builds a
 * FillInfoRequest, then either sends it at once or first uploads a new avatar file. An activity
 * opened while logged out finishes and opens login instead.
 */
package com.telrivel.peacantdoctor.user.ui;

import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.question.model.ExpertItem;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserInfo;
import com.telrivel.peacantdoctor.user.model.UserType;
import com.telrivel.peacantdoctor.user.api.FillInfoRequest;
import com.telrivel.peacantdoctor.utils.FileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class SubmitUserInfoActivity extends BaseSlideActivity implements View.OnClickListener {

    /**
     * Path of the picked avatar photo, set from the picker result. submitInfo uploads it only when
     * its compressed copy exists and is not empty.
     */
    String avatarPath = "";

    EditText nameInput;
    private ImageView avatarView;
    private View typeRow, cropRow;
    private TextView cropText, typeText;
    private BaseTitleBar titleBar;
    private UserInfo userInfo;

    private void sendUserInfo(FillInfoRequest request) {
        pageHelper.request(request, new SubmitUserInfoCallback(this));
    }

    /**
     * Joins the crop names with commas and drops the last one, so crops A and B give "A,B," and
     * then "A,B". gzzuowu stays empty when userInfo is null, so the crops check returns before the
     * userType check could read a null userInfo.
     */
    void submitInfo(String name) {

        String gzzuowu = "";
        if (userInfo != null) {
            for (int i = 0; i < userInfo.crops.size(); i++) {
                gzzuowu = gzzuowu + userInfo.crops.get(i).name + ",";
            }

            if (gzzuowu.endsWith(",")) {
                gzzuowu = gzzuowu.substring(0, gzzuowu.lastIndexOf(","));
            }
        }

        if (TextUtils.isEmpty(name) || name.trim().length() == 0) {
            ToastHelper.getInstance().setText("昵称不能为空!").show();
            return;
        }

        if (TextUtils.isEmpty(gzzuowu) || gzzuowu.trim().length() == 0) {
            ToastHelper.getInstance().setText("作物不能为空!").show();
            return;
        }

        // A type id below 0 counts as not chosen. initViews and onActivityResult use the same rule
        // to show the required label.
        if (userInfo.userType == null || userInfo.userType.id < 0) {
            ToastHelper.getInstance().setText("用户类型不能为空!").show();
            return;
        }

        showLoading(getString(R.string.reg_submit_info_sending));
        FillInfoRequest request = new FillInfoRequest();

        if (TextUtils.isEmpty(gzzuowu)) {
            request.addParam("gzzuowu", " ");
        } else {
            request.addParam("gzzuowu", gzzuowu);
        }

        request.addParam("name", name);
        // The type id is sent as a decimal string under urole.
        request.addParam("urole", userInfo.userType.id + "");

        // Without a usable compressed avatar, the current portrait from UserManager is sent again
        // so the profile keeps its picture. Only an existing, non-empty file is uploaded, and the
        // prepared request is handed to AvatarUploadCallback together with it.
        String filePath = FileUtils.getCompressedPath(avatarPath, false);
        if (TextUtils.isEmpty(filePath)) {

            request.addParam("portrait", UserManager.getInstance().getUserInfo().portrait);

            sendUserInfo(request);

        } else {
            final File file = new File(filePath);

            if (file.exists() && file.length() > 0) {
                pageHelper.uploadFile(file, new AvatarUploadCallback(this, file, request));
            } else {
                request.addParam("portrait", UserManager.getInstance().getUserInfo().portrait);
                sendUserInfo(request);
            }
        }
    }

    /**
     * Hides the soft keyboard for both the nickname field's window and the decor view's window.
     */
    final void hideKeyboard() {
        final InputMethodManager manager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void loadAvatar() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatarUrl())) {
            Picasso.with(PDApplication.getInstance())
                    .load(userInfo.getAvatarUrl())
                    .placeholder(R.drawable.avatar_def_login)
                    .into(avatarView);
        }

        // This runs at the end of initViews, so this label replaces the activity_submit text set
        // there.
        titleBar.setSubmitButtonText(R.string.reg_submit_info_submit);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_submit_user_info);
        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        avatarView = (ImageView) findViewById(R.id.image_avatar);

        ((TextView) findViewById(R.id.text_phone_number)).setText(UserManager.getInstance().getUserInfo().phone);

        avatarView.setOnClickListener(new AvatarClickListener(this));
        titleBar.setTitle(R.string.reg_submit_info_title);
        titleBar.setSubmitButtonText(R.string.activity_submit);

        nameInput = (EditText) findViewById(R.id.edit_name);

        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            nameInput.setText(userInfo.getName());
        }

        typeText = (TextView) findViewById(R.id.text_crop);
        cropText = (TextView) findViewById(R.id.text_crop);
        cropRow = findViewById(R.id.crop_row);
        cropRow.setOnClickListener(this);

        typeText = (TextView) findViewById(R.id.text_type);
        typeRow = findViewById(R.id.type_row);
        typeRow.setOnClickListener(this);

        // When getCropsText is empty, the crop row shows the required label in the error colour.
        // With no userInfo, the row keeps its text from the layout.
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getCropsText())) {
                cropText.setText("必填");
                cropText.setTextColor(getResources().getColor(R.color.reg_type_error));
            } else {
                cropText.setText(userInfo.getCropsText());
                cropText.setTextColor(getResources().getColor(R.color.reg_type_normal));
            }
        }

        if (userInfo != null && userInfo.userType != null && userInfo.userType.id >= 0) {
            typeText.setText(userInfo.userType.name);
            typeText.setTextColor(getResources().getColor(R.color.reg_type_normal));
        } else {
            typeText.setText("必填");
            typeText.setTextColor(getResources().getColor(R.color.reg_type_error));
        }

        titleBar.setSubmitOnClick(new SubmitClickListener(this));

        loadAvatar();
    }

    @Override
    protected void initData() {
        super.initData();
        if (getIntent().getExtras() != null) {

        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        try {
            super.onActivityResult(requestCode, resultCode, intent);

            // Request code 1 carries a list of picked images; the loop leaves the last entry as
            // the avatar.
            if (requestCode == 1 && intent != null) {
                ArrayList<String> photoList = intent.getStringArrayListExtra("BUNDLE_IMAGEARRAY");
                for (String s : photoList) {
                    avatarPath = s;
                }
            }

            // Reloaded on every result, so the preview also refreshes after a crop or type pick as
            // long as a picked photo file exists. The image is cropped to 200 by 200.
            File image = new File(avatarPath);
            if (image.exists()) {
                Picasso.with(PDApplication.getInstance())
                        .load(image)
                        .resize(200, 200)
                        .centerCrop()
                        .placeholder(R.drawable.avatar_def_stream)
                        .into(avatarView);
            }

            // Both pickers are started with request code 0, so they are told apart by result code:
            // 120 brings the crop list and 123 brings the user type.
            if (resultCode == 120 && intent != null) {

                try {
                    ArrayList<ExpertItem> selectedCrops = (ArrayList<ExpertItem>) intent.getSerializableExtra("BUNDLE_CROP_SELECTDATA");
                    if (selectedCrops != null) {
                        // The list is replaced in place only when the extra is present, so a
                        // missing extra keeps the earlier crops.
                        userInfo.crops.clear();
                        userInfo.crops.addAll(selectedCrops);
                    }
                } catch (Throwable e) {

                }

                if (TextUtils.isEmpty(userInfo.getCropsText())) {
                    cropText.setText("必填");
                    cropText.setTextColor(getResources().getColor(R.color.reg_type_error));
                } else {
                    cropText.setText(userInfo.getCropsText());
                    cropText.setTextColor(getResources().getColor(R.color.reg_type_normal));
                }

            } else if (resultCode == 123 && intent != null) {

                try {
                    // A missing extra sets userType to null, and the label below then shows it as
                    // required.
                    userInfo.userType = (UserType) intent.getSerializableExtra("BUNDLE_USERTYPE_SELECTDATA");

                    if (userInfo.userType != null && userInfo.userType.id >= 0) {
                        typeText.setText(userInfo.userType.name);
                        typeText.setTextColor(getResources().getColor(R.color.reg_type_normal));
                    } else {
                        typeText.setText("必填");
                        typeText.setTextColor(getResources().getColor(R.color.reg_type_error));
                    }

                } catch (Throwable e) {

                }
            }

        } catch (Exception e) {
        }
    }


    @Override
    public void onClick(View v) {
        if (v == cropRow) {
            Intent intent = new Intent();
            intent.setClass(SubmitUserInfoActivity.this, ExpertCropActivity.class);
            if (userInfo != null) {
                // The current crop list is passed under the same key that the crop result is read
                // from.
                intent.putExtra("BUNDLE_CROP_SELECTDATA", userInfo.crops);
            }
            startActivityForResult(intent, 0);
        } else if (v == typeRow) {
            Intent intent = new Intent();
            intent.setClass(SubmitUserInfoActivity.this, UserTypeActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity finishes before opening login. initViews still runs in this case, with
        // userInfo left null.
        if (UserManager.getInstance().isLoggedIn() == false) {
            finish();
            UserManager.getInstance().openLogin();
        } else {
            userInfo = UserManager.getInstance().getUserInfo();
        }

        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Refreshes userInfo when an existing instance is reused, so later submits read the
        // current UserManager record. The views are not rebuilt here.
        userInfo = UserManager.getInstance().getUserInfo();
        super.onNewIntent(intent);
    }

}
