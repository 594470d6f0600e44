package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.AppConstants;
import com.telrivel.peacantdoctor.base.InputTextCache;
import com.telrivel.peacantdoctor.base.imageloader.ImageSelectActivity;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.ui.StringSpinnerAdapter;
import com.telrivel.peacantdoctor.base.widget.ImageWallCallback;
import com.telrivel.peacantdoctor.base.widget.ImageWallMode;
import com.telrivel.peacantdoctor.base.widget.ImageWallView;
import com.telrivel.peacantdoctor.question.data.CategoryData;
import com.telrivel.peacantdoctor.question.request.SubmitQuestionRequest;
import com.telrivel.peacantdoctor.user.UserManager;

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

    EditText contentEditText;
    private EditText cropEditText;

    TextView hintView;
    /**
     * The location fields go out as they stand at submit time. With no update they are sent as
     * empty strings and "0.0" for lat and lon.
     */
    String province = "";
    String city = "";
    String district = "";
    double latitude = 0;
    double longitude = 0;
    boolean locationReady = true;
    private View progressView;

    /**
     * Nothing is sent and no dialog opens when checkNetwork() fails.
     */
    void submitQuestion(String content) {
        if (checkNetwork()) {
            showWaitingDialog(false, R.string.base_waiting);

            SubmitQuestionRequest req = new SubmitQuestionRequest();
            req.addParam("content", content);
            req.addParam("category", "0");
            req.addParam("crop", cropEditText.getText().toString());
            req.addParam("province", province);
            req.addParam("city", city);
            req.addParam("district", district);
            req.addParam("lat", "" + latitude);
            req.addParam("lon", "" + longitude);
            // With no pictures the pics param is left out entirely. With pictures it is a
            // bracketed list of quoted paths, for example paths a and b give ["a","b"].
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

    private void confirmExit() {
        // The activity closes without asking only when both fields are empty. Text in either field
        // brings up the confirmation dialog.
        if (TextUtils.isEmpty(contentEditText.getText().toString()) &&
                TextUtils.isEmpty(cropEditText.getText().toString())) {
            finish();
        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(this);
            dialog.a("\u786e\u8ba4\u53d6\u6d88\u63d0\u95ee\u5417\uff1f");
            dialog.b("\u53d6\u6d88");
            dialog.b(new DiscardConfirmListener(this));
            dialog.show();
        }
    }

    private String cameraPath = "";
    /**
     * Picture indices must line up with the image wall, because onImageRemoved removes by
     * position.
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
        String timeStamp = android.text.format.DateFormat.format(
                "yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        // The directory must exist before the camera writes to cameraPath. The result of mkdirs is
        // not checked.
        new File(AppConstants.IMAGE_DIR).mkdirs();
        cameraPath = AppConstants.IMAGE_DIR + "/" + timeStamp;

        hideKeyboard();
        Intent intent = new Intent();
        intent.setClass(this, ImageSelectActivity.class);
        intent.putExtra("BUNDLE_CAMERA_PATH", cameraPath);
        intent.putExtra("BUNDLE_IMAGESELECT_ISSINGLE", false);
        // The total is capped at 6 to match setupGrid(6). For example, with 2 pictures already
        // picked, at most 4 more are allowed.
        intent.putExtra("BUNDLE_IMAGESELECT_MAXALLOW", 6 - picturePaths.size());
        // Whatever comes back is handed to the image wall in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same empty-field check and does not close directly.
        confirmExit();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden for both the content field's window and the decor view's window.
        imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // finish() does not return from this method, so the rest of the setup below still runs.
        if (!UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().startLogin();
            finish();
        }

        setContentView(R.layout.activity_submit_question);
        setSlideEnabled(true);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titlebar);

        StringSpinnerAdapter typeAdapter = new StringSpinnerAdapter(this,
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

        LocationClient locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        // Asks the location client for repeated updates every 1000 ms, with address lookup
        // enabled.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes to the image wall along with cameraPath
        // and the picturePaths list.
        imageWall.processResult(this, requestCode, resultCode, data, cameraPath, picturePaths);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onUploadStateChanged(boolean active) {
        // The progress view is shown only while an upload is active.
        progressView.setVisibility(active ? View.VISIBLE : View.GONE);
    }
}
