/*
 * Shows and edits the signed-in user's profile. onResume refills every row from UserManager's
 * stored model, and most rows open their own editing screen. A new avatar comes from
 * ImageSelectActivity under request code 1, and its path lands in photoPath. saveProfile
 * compresses and uploads that file, and uploadProfile sends the resulting URL in an
 * UpdateInfoRequest. A zero reply code rewrites the stored user info.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.baidumap.SelectAddressActivity;
import com.telrivel.peacantdoctor.base.imageselect.ImageSelectActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.net.UploadCallback;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.StoragePaths;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.UpdateInfoRequest;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserInfoActivity extends BaseSlideActivity implements View.OnClickListener {
    private BaseTitleBar titleBar;

    private View avatarRow;
    private CircleImageView avatarView;

    private TextView phoneItem;
    private TextView usernameItem;
    private TextView sexItem;
    private TextView addressItem;
    private TextView signatureItem;
    private TextView birthdayItem;
    private TextView introItem;

    /**
     * Shared by onClick, onActivityResult, saveProfile and uploadProfile. It holds first the
     * camera target, then the chosen image, and is reset to empty after each profile reply.
     */
    private String photoPath = "";

    /**
     * On a zero code, parseBody stores the body as user info. showMessage shows the local file in
     * the avatar if it still exists, then clears photoPath and the dialog. Errors only hide the
     * dialog and leave photoPath as it was.
     */
    private void uploadProfile(UpdateInfoRequest request) {
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                hideLoading();
                super.onError(error);
            }

            @Override
            public void showMessage(String message, boolean fromCache) {
                super.showMessage(message, fromCache);
                if (new File(photoPath).exists()) {
                    ImageLoader.loadImage(avatarView, photoPath, R.drawable.face_default);
                }
                photoPath = "";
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

    /**
     * Does nothing when UserManager has no model. Empty name, signature, intro and birthday-row
     * values show the placeholder text. The birthday row is filled from model.character.
     */
    private void refreshUserInfo() {
        UserModel model = UserManager.getInstance().getUserModel();
        if (model != null) {
            // With no phone bound the row offers binding and shows an arrow; otherwise it
            // shows model.phone. onClick follows the same split.
            if (UserManager.getInstance().isPhoneUnbound()) {
                phoneItem.setText("绑定手机号");
                phoneItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rows_common_enter, 0);
            } else {
                phoneItem.setText(model.phone);
                phoneItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            ImageLoader.loadImageWithPlaceholder(avatarView, model.getPortraitUrl(), R.drawable.face_default);
            if (TextUtils.isEmpty(model.name)) {
                usernameItem.setText("未填写");
            } else {
                usernameItem.setText(model.name);
            }
            sexItem.setText(model.getSexText());
            addressItem.setText(model.getAddressText());
            if (TextUtils.isEmpty(model.express)) {
                signatureItem.setText("未填写");
            } else {
                signatureItem.setText(model.express);
            }

            if (TextUtils.isEmpty(model.character)) {
                birthdayItem.setText("未填写");
            } else {
                birthdayItem.setText(model.character);
            }
            if (TextUtils.isEmpty(model.intro)) {
                introItem.setText("未填写");
            } else {
                introItem.setText(model.intro);
            }
        }
    }

    /**
     * Every call sends modifies=portrait. If compression gives no path, or a missing or empty
     * file, the current portrait value is sent back unchanged. Otherwise the file is uploaded
     * first and its URL becomes the portrait parameter.
     */
    private void saveProfile() {
        showLoading("保存中", 0);
        final UpdateInfoRequest request = new UpdateInfoRequest();
        request.addParam("modifies", "portrait");
        String compressed = ImageLoader.compressImageDefault(photoPath);
        if (TextUtils.isEmpty(compressed)) {
            // getUserModel is used without a null check, so this path needs a stored model.
            request.addParam("portrait", UserManager.getInstance().getUserModel().portrait);
            uploadProfile(request);
        } else {
            File imgFile = new File(compressed);
            if (imgFile.exists() && imgFile.length() > 0) {
                pageHelper.uploadFile(imgFile, new UploadCallback() {
                    @Override
                    public void onProgress(long currentBytes, long totalBytes, String hash, int progress) {
                        super.onProgress(currentBytes, totalBytes, hash, progress);
                        // Redraws the same dialog with the latest upload progress in place of the
                        // 0 set at the start.
                        showLoading("保存中", progress);
                    }

                    @Override
                    public void onFailure(String result) {
                        hideLoading();
                        super.onFailure(result);
                    }

                    @Override
                    public void onSuccess(String url) {
                        super.onSuccess(url);
                        // The request is final so this callback can add the uploaded URL before
                        // passing it to uploadProfile.
                        request.addParam("portrait", url);
                        uploadProfile(request);
                    }
                });
            } else {
                request.addParam("portrait", UserManager.getInstance().getUserModel().portrait);
                uploadProfile(request);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // finish only asks the page to close, so the rest of initViews still runs and builds the
        // layout.
        if (!UserManager.getInstance().isLoggedIn()) {
            finish();
            UserManager.getInstance().openLogin();
        }
        setContentView(R.layout.activity_edit_user_info);
        titleBar = (BaseTitleBar) findViewById(R.id.bar_header);
        titleBar.applyStatusBar(this);
        titleBar.hideTitleMenu();
        titleBar.setTitle(R.string.edit);
        titleBar.hideSubmitButton();

        avatarView = (CircleImageView) findViewById(R.id.image_avatar);
        avatarRow = findViewById(R.id.row_avatar);
        avatarRow.setOnClickListener(this);

        phoneItem = (TextView) findViewById(R.id.text_phone);
        phoneItem.setOnClickListener(this);
        usernameItem = (TextView) findViewById(R.id.text_username);
        usernameItem.setOnClickListener(this);
        sexItem = (TextView) findViewById(R.id.text_sex);
        sexItem.setOnClickListener(this);
        addressItem = (TextView) findViewById(R.id.text_address);
        addressItem.setOnClickListener(this);
        signatureItem = (TextView) findViewById(R.id.text_signature);
        signatureItem.setOnClickListener(this);
        birthdayItem = (TextView) findViewById(R.id.text_birthday);
        // The birthday row gets no click listener, so it is display-only.
        introItem = (TextView) findViewById(R.id.text_intro);
        introItem.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 1, sent from the avatar row, and only when result data exists;
        // resultCode is not checked.
        if (requestCode == 1 && data != null) {
            try {
                // If several paths come back, the loop leaves the last one in photoPath. A failure
                // reading the list, such as a null list, is swallowed, and photoPath keeps the
                // camera path set in onClick.
                List<String> imageList = data.getStringArrayListExtra("BUNDLE_IMAGEARRAY");
                for (String path : imageList) {
                    photoPath = path;
                }

            } catch (Throwable ex) {
            }
            // A camera path that was never written fails exists, and no save starts.
            if (new File(photoPath).exists()) {
                saveProfile();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        Intent intent;
        if (view == avatarRow) {
            // The file is named from the current time in the yyyyMMdd_kkmmss pattern and placed
            // under StoragePaths.getExternalDir as the camera target. The picker is limited to one
            // image.
            CharSequence filename = DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            photoPath = StoragePaths.getExternalDir() + "/" + filename;
            intent = new Intent();
            intent.setClass(EditUserInfoActivity.this, ImageSelectActivity.class);
            intent.putExtra("BUNDLE_CAMERA_PATH", photoPath);
            intent.putExtra("BUNDLE_IMAGESELECT_MAXALLOW", 1);
            startActivityForResult(intent, 1);
        } else if (view == phoneItem) {
            if (UserManager.getInstance().isPhoneUnbound()) {
                intent = new Intent(this, BindPhone1Activity.class);
            } else {
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("手机号不能修改!");
                toast.show();
                return;
            }
            startActivity(intent);
        } else if (view == usernameItem) {
            intent = new Intent(this, SubmitUsernameActivity.class);
            startActivity(intent);
        } else if (view == sexItem) {
            intent = new Intent(this, SubmitSexActivity.class);
            startActivity(intent);
        } else if (view == addressItem) {
            intent = new Intent(this, SelectAddressActivity.class);
            startActivity(intent);
        } else if (view == signatureItem) {
            intent = new Intent(this, SubmitQianmingActivity.class);
            startActivity(intent);
        } else if (view == introItem) {
            intent = new Intent(this, SubmitIntroActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume picks up changes made to the stored model while another screen
        // was in front.
        refreshUserInfo();
    }
}
