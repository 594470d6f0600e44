/*
 * Lets a logged-in user write and submit a question with text, a crop name, up to six pictures and
 * the device location. initViews wires the title bar, the image wall and the Baidu LocationClient.
 * The location listener writes province, city, district and coordinates into fields, and
 * submitQuestion copies them into a CreateQuestionRequest. The submit button trims the content and
 * either shows the hint or calls submitQuestion. The submitting flag blocks repeat submits until
 * SubmitResponseListener clears it. The system back key and the title back button both go through
 * confirmExit, which asks before discarding typed text.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.StoragePaths;
import com.telrivel.peacantdoctor.base.InputTextCache;
import com.telrivel.peacantdoctor.base.imageselect.ImageSelectActivity;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.ImageWallCallback;
import com.telrivel.peacantdoctor.base.widget.ImageWallMode;
import com.telrivel.peacantdoctor.base.widget.ImageWallView;
import com.telrivel.peacantdoctor.question.data.CategoryData;
import com.telrivel.peacantdoctor.net.CreateQuestionRequest;
import com.telrivel.peacantdoctor.user.UserManager;

import lib.network.util.android.connectivity.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 提交问题
 */
public class SubmitQuestionActivity extends BaseSlideActivity
        implements View.OnClickListener, ImageWallCallback {

    private ImageWallView imageWall;

    private final LocationListener locationListener = new LocationListener(this);
    private LocationClient locationClient;
    /**
     * Set when a request is sent and cleared by either response callback; while it is true,
     * further submits are ignored.
     */
    boolean submitting = false;

    EditText contentEditText;
    private EditText cropEditText;

    TextView hintView;
    /**
     * The address fields stay empty and the coordinates stay 0 until a location fix arrives; they
     * are sent as they are either way.
     */
    String province = "";
    String city = "";
    String district = "";
    double latitude = 0;
    double longitude = 0;
    boolean locationReady = true;
    private View progressView;

    /**
     * Nothing is sent and no dialog opens when there is no network.
     */
    void submitQuestion(String content) {
        // Drops repeat taps while a request is pending.
        if (submitting) {
            return;
        }
        if (NetworkUtils.isNetworkConnected(this)) {
            submitting = true;
            showLoading(getString(R.string.base_waiting));

            // Category is always sent as "0", and the crop is read straight from its field. The
            // coordinates are turned into text by concatenation, so 0 becomes "0.0".
            CreateQuestionRequest req = new CreateQuestionRequest();
            req.addParam("content", content);
            req.addParam("category", "0");
            req.addParam("crop", cropEditText.getText().toString());
            req.addParam("province", province);
            req.addParam("city", city);
            req.addParam("district", district);
            req.addParam("lat", "" + latitude);
            req.addParam("lon", "" + longitude);
            // Pictures are sent as one array-like string of quoted paths; paths a and b give
            // ["a","b"]. The parameter is left out when no picture is chosen.
            if (picturePaths.size() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (int i = 0; i < picturePaths.size(); i++) {
                    sb.append("\"").append(picturePaths.get(i)).append("\"");
                    if (i != picturePaths.size() - 1)
                        sb.append(",");
                }
                sb.append("]");
                req.addParam("pics", sb.toString());
            }
            pageHelper.request(req, new SubmitResponseListener(this));
        }
    }

    /**
     * Closes at once only when both fields are empty. Otherwise it shows a dialog whose confirm
     * button finishes through DiscardConfirmListener. This check does not trim, so whitespace-only
     * text still asks.
     */
    private void confirmExit() {
        if (TextUtils.isEmpty(contentEditText.getText().toString()) &&
                TextUtils.isEmpty(cropEditText.getText().toString())) {
            finish();
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(this);
            dialog.setTitleText("\u786e\u8ba4\u53d6\u6d88\u63d0\u95ee\u5417\uff1f");
            dialog.setCancelText("\u53d6\u6d88");
            dialog.setConfirmClickListener(new DiscardConfirmListener(this));
            dialog.show();
        }
    }

    private String cameraPath = "";
    /**
     * Removal happens by the wall's index, so this list must stay in the same order as the images
     * on the wall.
     */
    private final ArrayList picturePaths = new ArrayList<>();

    @Override
    public void onImageLongClick(int index, String uri) {
    }

    @Override
    public void onImageClick(int index, String uri) {
    }

    @Override
    public void onImageRemoved(int index, String uri) {
        picturePaths.remove(index);
    }

    @Override
    public void onAddClick(View v) {
        // The file name is a timestamp to the second plus ".jpg", so captures within the same
        // second get the same path.
        String timeStamp = android.text.format.DateFormat.format(
                "yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        // mkdirs creates the external directory if needed, so the camera has a folder to write
        // cameraPath into.
        new File(StoragePaths.getExternalDir()).mkdirs();
        cameraPath = StoragePaths.getExternalDir() + "/" + timeStamp;

        hideKeyboard();
        Intent intent = new Intent();
        intent.setClass(this, ImageSelectActivity.class);
        intent.putExtra("BUNDLE_CAMERA_PATH", cameraPath);
        intent.putExtra("BUNDLE_IMAGESELECT_ISSINGLE", false);
        // The picker may return only the remaining slots out of six, matching setupGrid(6); with 2
        // pictures chosen it allows 4 more.
        intent.putExtra("BUNDLE_IMAGESELECT_MAXALLOW", 6 - picturePaths.size());
        // Request code 1 comes back through onActivityResult, which passes it to the image wall.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
        // Hides the keyboard for both the content field's window and the decor view, so it closes
        // whichever view holds focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // finish only schedules the close, so the rest of this method still runs for a logged-out
        // user.
        if (!UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().openLogin();
            finish();
        }

        setContentView(R.layout.activity_submit_question);
        setSlideEnabled(true);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titlebar);

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, CategoryData.CATEGORIES);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        imageWall = (ImageWallView) findViewById(R.id.imageWall);
        imageWall.setupGrid(6);
        imageWall.setMode(ImageWallMode.EDIT);
        imageWall.setCallBack(this);

        titleBar.setTitle(R.string.section_question_add);
        titleBar.setSubmitButtonText("\u63d0\u4ea4");
        contentEditText = (EditText) findViewById(R.id.et_content);
        cropEditText = (EditText) findViewById(R.id.et_crop);
        InputTextCache.bind(contentEditText, "KEY_AUTO_TEXT_QUESTION_TEXT");

        titleBar.setSubmitOnClick(new SubmitClickListener(this));
        titleBar.setBackOnClick(new BackClickListener(this));

        progressView = findViewById(R.id.rl_progress_content);

        contentEditText.requestFocus();

        hintView = (TextView) findViewById(R.id.tv_hint);
        hintView.setVisibility(View.GONE);

        // Registers the listener stored in a field, so onDestroy can unregister the same instance.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        // Asks for addresses and "bd09ll" coordinates, with fixes repeated every 1000 ms; each fix
        // overwrites the previous values.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // locationClient is assigned only in initViews, so the null check covers an activity
        // destroyed before that ran.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imageWall.processResult(this, requestCode, resultCode, data, cameraPath, picturePaths);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onUploadStateChanged(boolean active) {
        // Shows the progress overlay while the image wall reports an active upload.
        progressView.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the latest location fix for the submission.
     */
    static class LocationListener implements BDLocationListener {
        private final SubmitQuestionActivity activity;

        LocationListener(SubmitQuestionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is ignored, so the previous location values are kept.
            if (location == null) {
                return;
            }
            // Null address parts become empty strings, so the request never gets null for these
            // parameters.
            activity.province = location.getProvince() != null ? location.getProvince() : "";
            activity.city = location.getCity() != null ? location.getCity() : "";
            activity.district = location.getDistrict() != null ? location.getDistrict() : "";
            activity.latitude = location.getLatitude();
            activity.longitude = location.getLongitude();
            activity.locationReady = true;
        }
    }

    /**
     * On success the question is posted and the screen closes; any result hides the waiting dialog.
     */
    static class SubmitResponseListener extends ApiResponse {
        private final SubmitQuestionActivity activity;

        SubmitResponseListener(SubmitQuestionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void showMessage(String result, boolean isFromCache) {
            super.showMessage(result, isFromCache);
            // Cleared for every answer from the server so the user can submit again.
            activity.submitting = false;
            activity.hideLoading();
            // Only errNo 0 shows the success toast and closes the screen; with any other code the
            // form stays filled for another try.
            if (errNo == 0) {
                ToastHelper.getInstance().setText("提问成功").show();
                activity.finish();
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            super.onError(volleyError);
            activity.submitting = false;
            activity.hideLoading();
        }
    }

    /**
     * Confirming the exit dialog discards the question and closes the screen.
     */
    static class DiscardConfirmListener implements SweetAlertDialog.OnSweetClickListener {
        private final SubmitQuestionActivity activity;

        DiscardConfirmListener(SubmitQuestionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(SweetAlertDialog dialog) {
            dialog.dismiss();
            activity.finish();
        }
    }

    /**
     * Submits the content, or asks for it when it is empty.
     */
    static class SubmitClickListener implements View.OnClickListener {
        private final SubmitQuestionActivity activity;

        SubmitClickListener(SubmitQuestionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Content is trimmed before the check, so whitespace-only text shows the hint instead
            // of submitting.
            String content = activity.contentEditText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                activity.hintView.setVisibility(View.VISIBLE);
                return;
            }
            activity.hintView.setVisibility(View.GONE);
            activity.submitQuestion(content);
        }
    }

    /**
     * Gives the title bar's back button the same confirm-before-discard step as the system back
     * key.
     */
    static class BackClickListener implements View.OnClickListener {
        private final SubmitQuestionActivity activity;

        BackClickListener(SubmitQuestionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.confirmExit();
        }
    }
}
