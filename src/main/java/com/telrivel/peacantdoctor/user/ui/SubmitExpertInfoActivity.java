/*
 * Runs the screen where a user applies to become an expert, editing one ExpertModel that comes
 * from the launch extras or starts empty. Name and intro are edited in BaseSubmitActivity, crops
 * in ExpertCropActivity, and type and field in wheel popups that fetch their choices from the
 * server. Each of the three photos is picked through ImageSelectActivity, compressed, previewed
 * and uploaded, and the returned URL is stored in a field for the submit step. pickTarget links
 * each photo click to the later onActivityResult. A successful submit refreshes the user info,
 * then opens ExpertInfoActivity and closes this screen.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.StoragePaths;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.imageselect.ImageSelectActivity;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.net.UploadCallback;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseSubmitActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.select.SelectModelPopwindow;
import com.telrivel.peacantdoctor.base.widget.wheel.adapter.ArrayWheelAdapter;
import com.telrivel.peacantdoctor.net.ResourceRequest;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.ApplyExpertRequest;
import com.telrivel.peacantdoctor.user.model.ExpertFieldModel;
import com.telrivel.peacantdoctor.user.model.ExpertModel;
import com.telrivel.peacantdoctor.user.model.ExpertTypeModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitExpertInfoActivity extends BaseSlideActivity implements
        View.OnClickListener {
    /**
     * Form state shared by every handler. It starts empty and is replaced in initData when the
     * intent carries a model. refreshViews, the selection listeners and the crop result all read
     * or write it, and submit reads type, field and crops from it.
     */
    private ExpertModel expertModel = new ExpertModel();

    private TextView nameView, introView, cropsView, expertTypeView,
            expertFieldView;
    private View cropButton, expertTypeLayout;
    private ImageView idCardImageView, idCardImageView2, qualificationImageView;
    private View agreementView;

    /**
     * Both popups are built in refreshViews with the model's current type or field as the initial
     * selection, so they are null until onCreate has run.
     */
    private SelectModelPopwindow<ExpertTypeModel> expertTypePopwindow;
    private SelectModelPopwindow<ExpertFieldModel> expertFieldPopwindow;

    /**
     * Local files for the three photos. A click handler first sets a timestamped camera target
     * path, and onActivityResult replaces it with the picked file when the picker returns a list.
     */
    private String idCardPath = "", idCardPath2 = "", qualificationPath = "";
    /**
     * Server URLs for the three photos, set only by upload onSuccess callbacks and sent as-is on
     * submit. A photo never uploaded is sent as an empty string, and a failed upload keeps the
     * earlier value.
     */
    private String idCardUrl = "", idCardUrl2 = "", qualificationUrl = "";

    // which image the next pick fills: 1 id card, 2 id card back, 3 qualification
    private int pickTarget = 1;

    /**
     * Takes the ExpertModel passed under BUNDLE_EXPERT_MODEL when there is one. A missing extra, a
     * null parcel or any throwable while reading it leaves the default empty model in place.
     */
    @Override
    protected void initData() {
        if (getIntent().getExtras() != null) {
            try {
                ExpertModel passedModel = getIntent().getExtras().getParcelable(
                        "BUNDLE_EXPERT_MODEL");
                if (passedModel != null) {
                    expertModel = passedModel;
                }
            } catch (Throwable t) {
            }
        }

        // The model is settled before the base class's initData runs.
        super.initData();
    }

    /**
     * Inflates the layout, sets up the title bar and wires every input. The name, intro, crop,
     * type, field and agreement views route to onClick, and each photo view has its own handler.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.submitexpert_activity);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.baseutils_titlebar);
        titleBar.applyStatusBar(this);

        titleBar.setTitle("申请成为专家");
        titleBar.setSubmitButtonText("提交");
        titleBar.setBackButtonText("取消");
        titleBar.setSubmitOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Throttled so a double tap cannot send two applications.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                // Reads type and field codes straight from the model, so both must be non-null
                // here. The URLs are whatever uploads have finished so far.
                submitExpertInfo(expertModel.type.code,
                        expertModel.field.code, nameView.getText()
                                .toString(), idCardUrl, idCardUrl2,
                        qualificationUrl, introView.getText().toString());
            }
        });

        nameView = (TextView) findViewById(R.id.user_expert_submit_name);
        nameView.setOnClickListener(this);
        introView = (TextView) findViewById(R.id.user_expert_submit_intro);
        introView.setOnClickListener(this);

        cropsView = (TextView) findViewById(R.id.user_expert_submit_crops);
        cropButton = findViewById(R.id.user_expert_submit_changecrop);
        cropButton.setOnClickListener(this);

        expertTypeView = (TextView) findViewById(R.id.user_expert_submit_typename);
        expertTypeLayout = findViewById(R.id.user_expert_submit_type_layout);
        expertTypeLayout.setOnClickListener(this);

        expertFieldView = (TextView) findViewById(R.id.user_expert_submit_field);
        expertFieldView.setOnClickListener(this);

        idCardImageView = (ImageView) findViewById(R.id.user_expert_submit_idcard);
        // Front ID photo: records the target, prepares a camera file path, then opens the picker
        // limited to one image with request code 1.
        idCardImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                // Set before the picker starts because onActivityResult only learns which photo to
                // fill from this field.
                pickTarget = 1;
                // The file name is the current time plus .jpg, for example a shot at 14:30:07 ends
                // in _143007.jpg, and kk gives a 24-hour hour.
                String fileName = DateFormat.format("yyyyMMdd_kkmmss",
                        Calendar.getInstance(Locale.CHINA)) + ".jpg";
                // Kept in idCardPath so that, when the picker returns no path list,
                // onActivityResult still looks at this camera target.
                idCardPath = StoragePaths.getExternalDir() + "/" + fileName;
                // Hides the keyboard so it does not stay over the picker.
                hideKeyBoardInContent();

                Intent intent = new Intent();
                intent.setClass(SubmitExpertInfoActivity.this,
                        ImageSelectActivity.class);
                intent.putExtra("BUNDLE_CAMERA_PATH",
                        idCardPath);
                intent.putExtra("BUNDLE_IMAGESELECT_MAXALLOW",
                        1);
                startActivityForResult(intent,
                        1);
            }
        });
        idCardImageView2 = (ImageView) findViewById(R.id.user_expert_submit_idcard2);
        // Same flow as the front ID photo, with target 2 filling idCardPath2 and, after upload,
        // idCardUrl2.
        idCardImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                pickTarget = 2;
                String fileName = DateFormat.format("yyyyMMdd_kkmmss",
                        Calendar.getInstance(Locale.CHINA)) + ".jpg";
                idCardPath2 = StoragePaths.getExternalDir() + "/" + fileName;
                hideKeyBoardInContent();

                Intent intent = new Intent();
                intent.setClass(SubmitExpertInfoActivity.this,
                        ImageSelectActivity.class);
                intent.putExtra("BUNDLE_CAMERA_PATH",
                        idCardPath2);
                intent.putExtra("BUNDLE_IMAGESELECT_MAXALLOW",
                        1);
                startActivityForResult(intent,
                        1);
            }
        });

        qualificationImageView = (ImageView) findViewById(R.id.user_expert_submit_qualification);
        // Same flow with target 3 for the qualification photo, filling qualificationPath and later
        // qualificationUrl.
        qualificationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                pickTarget = 3;
                String fileName = DateFormat.format("yyyyMMdd_kkmmss",
                        Calendar.getInstance(Locale.CHINA)) + ".jpg";
                qualificationPath = StoragePaths.getExternalDir() + "/"
                        + fileName;
                hideKeyBoardInContent();

                Intent intent = new Intent();
                intent.setClass(SubmitExpertInfoActivity.this,
                        ImageSelectActivity.class);
                intent.putExtra("BUNDLE_CAMERA_PATH",
                        qualificationPath);
                intent.putExtra("BUNDLE_IMAGESELECT_MAXALLOW",
                        1);
                startActivityForResult(intent,
                        1);
            }
        });

        agreementView = findViewById(R.id.user_expert_submit_agreement);
        agreementView.setOnClickListener(this);
    }

    /**
     * Two kinds of result arrive here. Request codes 1 and 2 are photo picks, and the photo
     * handlers only use 1. Every other request code, including the 0 used for crops, is dispatched
     * on the result code instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1
                || requestCode == 2) {
            // The picked path is taken only when a list comes back, and any error reading the
            // extra is ignored. Otherwise the path set in the click handler is used.
            if (data != null) {
                try {
                    ArrayList<String> paths = data
                            .getStringArrayListExtra("BUNDLE_IMAGEARRAY");

                    if (paths != null) {
                        // The picker is asked for at most one image. If several came back, the
                        // last one in the list would win.
                        for (String path : paths) {
                            switch (pickTarget) {
                                case 1:
                                    idCardPath = path;
                                    break;
                                case 2:
                                    idCardPath2 = path;
                                    break;
                                case 3:
                                    qualificationPath = path;
                                    break;
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }

            // Runs even for a cancelled pick or a null intent. Compressing and checking the file
            // then decides whether anything happens at all.
            String path;
            switch (pickTarget) {
                case 1:
                    // Compresses the chosen file, and the rest of this case uses the path that is
                    // returned.
                    path = ImageLoader
                            .compressImageDefault(idCardPath);

                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // An empty path, a missing file or a zero-byte file ends the case with no
                        // preview, no spinner and no upload, so idCardUrl stays as it was.
                        if (file.exists() && file.length() > 0) {
                            showLoading("发送中...", 0);

                            // The preview shows the local compressed file at once, before the
                            // upload finishes.
                            ImageLoader.loadImage(idCardImageView, path);
                            // Uploads asynchronously. The spinner opened above stays up until
                            // onSuccess or onFailure closes it.
                            pageHelper.uploadFile(file, new UploadCallback() {
                                @Override
                                public void onProgress(long bytesWritten, long totalSize, String imageKey, int percent) {
                                    super.onProgress(bytesWritten, totalSize, imageKey, percent);

                                    // Refreshes the same spinner with the percent the upload
                                    // reports.
                                    showLoading("发送中...", percent);
                                }

                                @Override
                                public void onFailure(String errMessage) {
                                    // On failure idCardUrl is not touched, so a submit now sends
                                    // the previous URL, or an empty one.
                                    hideLoading();

                                    super.onFailure(errMessage);
                                }

                                @Override
                                public void onSuccess(String url) {
                                    super.onSuccess(url);

                                    // This URL is what the submit button sends as the front ID
                                    // image.
                                    idCardUrl = url;

                                    hideLoading();
                                }
                            });
                        }
                    }
                    break;
                // Mirrors case 1 for the back of the ID card, using idCardImageView2 and
                // idCardUrl2.
                case 2:
                    path = ImageLoader
                            .compressImageDefault(idCardPath2);

                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists() && file.length() > 0) {
                            showLoading("发送中...", 0);

                            ImageLoader.loadImage(idCardImageView2, path);
                            pageHelper.uploadFile(file, new UploadCallback() {
                                @Override
                                public void onProgress(long bytesWritten, long totalSize, String imageKey, int percent) {
                                    super.onProgress(bytesWritten, totalSize, imageKey, percent);

                                    showLoading("发送中...", percent);
                                }

                                @Override
                                public void onFailure(String errMessage) {
                                    hideLoading();

                                    super.onFailure(errMessage);
                                }

                                @Override
                                public void onSuccess(String url) {
                                    super.onSuccess(url);

                                    idCardUrl2 = url;

                                    hideLoading();
                                }
                            });
                        }
                    }
                    break;
                // Mirrors case 1 for the qualification photo, using qualificationImageView and
                // qualificationUrl.
                case 3:
                    path = ImageLoader
                            .compressImageDefault(qualificationPath);

                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists() && file.length() > 0) {
                            showLoading("发送中...", 0);

                            ImageLoader.loadImage(qualificationImageView, path);
                            pageHelper.uploadFile(file, new UploadCallback() {
                                @Override
                                public void onProgress(long bytesWritten, long totalSize, String imageKey, int percent) {
                                    super.onProgress(bytesWritten, totalSize, imageKey, percent);

                                    showLoading("发送中...", percent);
                                }

                                @Override
                                public void onFailure(String errMessage) {
                                    hideLoading();

                                    super.onFailure(errMessage);
                                }

                                @Override
                                public void onSuccess(String url) {
                                    super.onSuccess(url);

                                    qualificationUrl = url;

                                    hideLoading();
                                }
                            });
                        }
                    }
                    break;
            }
        } else {
            // The crop picker is started with request code 0, so its result lands here and is
            // matched by result code 4.
            switch (resultCode) {
                // crops chosen in ExpertCropActivity
                case 4:
                    if (data != null) {
                        try {
                            ArrayList crops = data
                                    .getParcelableArrayListExtra("BUNDLE_CROP_SELECTDATA");

                            if (crops != null) {
                                // Replaces the whole crop list rather than merging, so crops
                                // removed in the picker are also dropped here. A null list leaves
                                // the old crops.
                                expertModel.crops.clear();
                                expertModel.crops.addAll(crops);
                            }
                        } catch (Throwable ignored) {
                        }

                        // Runs even when reading the extra failed, so the label always shows the
                        // crops the model currently holds.
                        cropsView.setText(expertModel.getCropNames());
                    }

                    break;
            }
        }
    }

    /**
     * Handles the shared listener for the text fields, crop button, type and field selectors and
     * agreement link. Rapid repeat taps are ignored by the throttle.
     */
    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (nameView == v) {
            // Opens the shared text editor, which writes the result back into nameView. The editor
            // gets a title, a hint and limits that are passed through unchanged.
            BaseSubmitActivity.launch(nameView,
                    "姓名", 1, 1,
                    11, "请填写姓名");
        } else if (introView == v) {
            // Same editor for the personal history, with Integer.MAX_VALUE and 500 as its limit
            // values.
            BaseSubmitActivity
                    .launch(introView, "个人经历", 3,
                            Integer.MAX_VALUE, 500, "请填写个人经历");
        } else if (cropButton == v) {
            Intent intent = new Intent();
            intent.setClass(this, ExpertCropActivity.class);
            // Passes the current crops so the picker opens with them already selected.
            if (expertModel != null) {
                intent.putParcelableArrayListExtra(
                        "BUNDLE_CROP_SELECTDATA",
                        expertModel.crops);
            }
            this.startActivityForResult(intent,
                    0);
        } else if (v == expertTypeLayout) {
            // Shows the popup built in refreshViews, and its listener fetches the type options.
            expertTypePopwindow.show();
        } else if (v == expertFieldView) {
            expertFieldPopwindow.show();
        } else if (v == agreementView) {
            // Opens the expert agreement page in the app's web view.
            Intent intent = new Intent();
            intent.setClass(this, NongysWebViewActivity.class);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL",
                    "http://www.agri-helper.example/help/expertagreement");
            startActivity(intent);
        }
    }

    /**
     * Checks the form, builds the application request and sends it. Only the type code and the
     * crop list are checked, and the field code, name, intro and image URLs go out unchecked.
     */
    private void submitExpertInfo(final int expertType, final int expertField,
                                  final String name, final String idCardImg,
                                  final String idCardImg2, final String qualification, final String intro) {
        ApiRequest request = new ApplyExpertRequest();

        // A negative type code means no type has been chosen. The user gets a toast and nothing is
        // sent.
        if (expertType < 0) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("请填写专家类型！");
            toastHelper.show();

            return;
        }

        // Joins the crop keys with commas. For keys a and b the loop builds "a,b," and the trim
        // below leaves "a,b".
        if (expertModel != null) {
            String crops = "";
            for (int i = 0; i < expertModel.crops.size(); i++) {
                crops += expertModel.crops.get(i).key + ",";
            }
            if (crops.endsWith(",")) {
                crops = crops.substring(0, crops.lastIndexOf(","));
            }
            // With no crops the user gets a toast and the request is not sent.
            if (TextUtils.isEmpty(crops)) {
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText("请填写擅长作物！");
                toastHelper.show();

                return;
            } else {
                request.addParam("plants", crops);
            }
        }
        // The numeric codes are sent as strings, for example type code 2 becomes "2".
        request.addParam("experttype",
                expertType + "");
        request.addParam("ufield",
                expertField + "");
        request.addParam("name", name);
        request.addParam("idcardimg", idCardImg);
        request.addParam("idcardimg2", idCardImg2);
        request.addParam("qualification", qualification);
        request.addParam("intro", intro);

        // On success this spinner stays up until the activity finishes. On a server error it is
        // hidden below.
        showLoading("发送中...");
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void showMessage(String message, boolean fromCache) {
                super.showMessage(message, fromCache);

                // errNo is set by ApiResponse from the reply, and zero is treated as accepted.
                if (errNo == 0) {
                    // Refreshes the cached user before leaving, so the next screen sees the new
                    // expert state. Navigation only happens in the callback.
                    UserManager.getInstance().fetchUserInfo(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setClass(SubmitExpertInfoActivity.this,
                                    ExpertInfoActivity.class);
                            startActivity(intent);

                            finish();
                        }
                    }, pageHelper);
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Calls refreshViews after the base onCreate, because refreshViews dereferences the views that
     * initViews assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshViews();
    }

    /**
     * Copies the model into the views. It also creates both popups here, so they always start from
     * the model's current type and field.
     */
    private void refreshViews() {
        nameView.setText(expertModel.name);
        introView.setText(expertModel.intro);

        // Loads existing server images for an edit. These URLs only reach the views, and the
        // idCardUrl fields remain empty until a new upload.
        if (!TextUtils.isEmpty(expertModel.idCardImgUrl)) {
            ImageLoader.loadImageDefault(
                    idCardImageView, expertModel.idCardImgUrl);
        }
        if (!TextUtils.isEmpty(expertModel.idCardImg2Url)) {
            ImageLoader.loadImageDefault(
                    idCardImageView2, expertModel.idCardImg2Url);
        }
        if (!TextUtils.isEmpty(expertModel.qualificationUrl)) {
            ImageLoader.loadImageDefault(
                    qualificationImageView, expertModel.qualificationUrl);
        }

        cropsView.setText(expertModel.getCropNames());

        // type and field must be non-null here, just as on submit.
        expertTypeView.setText(expertModel.type.text);
        expertFieldView.setText(expertModel.field.text);

        expertTypePopwindow = new SelectModelPopwindow<>(
                this, expertTypeListener, "专家类型", expertModel.type);

        expertFieldPopwindow = new SelectModelPopwindow<>(
                this, expertFieldListener, "专业领域", expertModel.field);
    }

    /**
     * Supplies the type popup's options and saves the user's choice into the model.
     */
    private SelectModelPopwindow.ISelectModelListener<ExpertTypeModel> expertTypeListener =
            new SelectModelPopwindow.ISelectModelListener<ExpertTypeModel>() {

                @Override
                public void loadItems(final ArrayList<ExpertTypeModel> items,
                                      final SelectModelPopwindow<ExpertTypeModel> popwindow) {
                    // Asks the resource endpoint for the experttype list, which is fetched fresh
                    // each time the popup loads its items.
                    ApiRequest request = new ResourceRequest();
                    request.addParam("need",
                            "experttype");

                    pageHelper.request(request, new ApiResponse() {
                        // Per-response state. parseBody sets it to the position of the model's
                        // current type, and it stays 0 when nothing matches.
                        private int selectedIndex = 0;
                        @Override
                        public void showMessage(String errMessage, boolean fromCache) {
                            // Reads the items and the index that parseBody filled, so it relies on
                            // parseBody running first for the same response.
                            super.showMessage(errMessage, fromCache);

                            if (errNo == 0) {
                                if (items.size() > 0) {
                                    String[] itemArray = new String[items.size()];

                                    for (int i = 0; i < items.size(); i++) {
                                        itemArray[i] = items.get(i).text;
                                    }

                                    // The wheel shows each item's text in the same order as items,
                                    // so the index from parseBody points at the right row.
                                    popwindow.setAdapter(new ArrayWheelAdapter(
                                            SubmitExpertInfoActivity.this, itemArray));
                                    popwindow.setSelectedIndex(selectedIndex);
                                    popwindow.hideLoading();
                                } else {
                                    // A successful reply with an empty or missing experttype array
                                    // counts as a load error.
                                    popwindow.showLoadError();
                                }
                            } else {
                                popwindow.showLoadError();
                            }
                        }

                        @Override
                        public void onError(VolleyError err) {
                            super.onError(err);

                            // Network failures show the popup's error state instead of an empty
                            // wheel.
                            popwindow.showLoadError();
                        }

                        // Turns each array entry into an ExpertTypeModel and appends it to the
                        // popup's list.
                        @Override
                        public void parseBody(JSONObject bodyJson, boolean fromCache)
                                throws JSONException {
                            super.parseBody(bodyJson, fromCache);

                            JSONArray array = bodyJson.optJSONArray("experttype");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    ExpertTypeModel item = new ExpertTypeModel(
                                            array.optJSONObject(i));

                                    // With codes 3, 5 and 7 and a current code of 5, selectedIndex
                                    // becomes 1. If several entries share the code, the last one
                                    // wins.
                                    if (expertModel.type.code == item.code) {
                                        selectedIndex = i;
                                    }

                                    items.add(item);
                                }
                            }
                        }
                    });
                }

                // The chosen model becomes the one submit reads through expertModel.type.code.
                @Override
                public void onItemSelected(ExpertTypeModel item) {
                    expertModel.type = item;

                    expertTypeView.setText(item.text);
                }
            };

    /**
     * Same pattern as the type listener, for the professional field list and expertModel.field.
     */
    private SelectModelPopwindow.ISelectModelListener<ExpertFieldModel> expertFieldListener =
            new SelectModelPopwindow.ISelectModelListener<ExpertFieldModel>() {

                @Override
                public void loadItems(final ArrayList<ExpertFieldModel> items,
                                      final SelectModelPopwindow<ExpertFieldModel> popwindow) {
                    // Requests the ufield list from the same resource endpoint.
                    ApiRequest request = new ResourceRequest();
                    request.addParam("need",
                            "ufield");

                    pageHelper.request(request, new ApiResponse() {
                        // Set in parseBody to the row whose code matches expertModel.field, and 0
                        // when no row matches.
                        private int selectedIndex = 0;
                        @Override
                        public void showMessage(String errMessage, boolean fromCache) {
                            super.showMessage(errMessage, fromCache);

                            if (errNo == 0) {
                                if (items.size() > 0) {
                                    String[] itemArray = new String[items.size()];

                                    for (int i = 0; i < items.size(); i++) {
                                        itemArray[i] = items.get(i).text;
                                    }

                                    popwindow.setAdapter(new ArrayWheelAdapter(
                                            SubmitExpertInfoActivity.this, itemArray));
                                    popwindow.setSelectedIndex(selectedIndex);
                                    popwindow.hideLoading();
                                } else {
                                    // An empty list shows the error state, just like a server or
                                    // network error.
                                    popwindow.showLoadError();
                                }
                            } else {
                                popwindow.showLoadError();
                            }
                        }

                        @Override
                        public void onError(VolleyError err) {
                            super.onError(err);

                            popwindow.showLoadError();
                        }

                        @Override
                        public void parseBody(JSONObject bodyJson, boolean fromCache)
                                throws JSONException {
                            super.parseBody(bodyJson, fromCache);

                            JSONArray array = bodyJson
                                    .optJSONArray("ufield");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    ExpertFieldModel item = new ExpertFieldModel(
                                            array.optJSONObject(i));

                                    // Preselects the field the model already holds, for example
                                    // one restored from the launch extras.
                                    if (expertModel.field.code == item.code) {
                                        selectedIndex = i;
                                    }

                                    items.add(item);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onItemSelected(ExpertFieldModel item) {
                    // Updates both the model and the label, and submit then sends this item's code
                    // as ufield.
                    expertModel.field = item;

                    expertFieldView.setText(item.text);
                }
            };
}
