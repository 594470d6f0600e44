/*
 * Screen for editing an existing question, or for creating one when none is passed in. It covers
 * content, description, up to six pictures and an optional location. initData takes the question
 * from the intent extras before the base setup runs, and onCreate copies it into the form.
 * submitEdit sends a ModifyQuestionRequest carrying the qid, or a CreateQuestionRequest when there
 * is no question. On success it shows a toast, posts a QuestionUpdatedHolder with the returned
 * question and finishes. Unlike SubmitQuestionContentActivity, it keeps no draft cache, runs no
 * location client and has no crop, tag or friend selection.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.baidumap.LbsSelectActivity;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.PicModelSelectGridView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.event.QuestionUpdatedHolder;
import com.telrivel.peacantdoctor.net.CreateQuestionRequest;
import com.telrivel.peacantdoctor.net.ModifyQuestionRequest;
import com.telrivel.peacantdoctor.question.model.QuestionCategories;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitQuestionEditActivity extends BaseActivity
        implements View.OnClickListener, PicModelSelectGridView.PicSelectListener {
    private PicModelSelectGridView picGrid;
    private EditText extraEdit;
    private EditText contentEdit;

    public TextView locationText;
    private boolean useLocation = true;
    private String district = "";
    private double latitude = 0;
    private double longitude = 0;

    /**
     * The question being edited; null leaves the form empty and makes submitEdit create a question
     * instead of changing one.
     */
    private QuestionModel question;

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                // Any failure while reading the extra is ignored and leaves question null, which
                // means create mode.
                question = bundle.getParcelable("BUNDLE_QUESTION_EDIT_MODEL");
            } catch (Throwable ignored) {
            }
        }
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // finish does not end this method, so the views below are still set up.
        if (!UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().openLogin();
            this.finish();
        }
        setContentView(R.layout.activity_quesiton_edit);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        BaseArrayAdapter<String> categoryAdapter = new BaseArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                QuestionCategories.categoryNames);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        picGrid = (PicModelSelectGridView) findViewById(R.id.pic_gridview);
        picGrid.setImageSelectInterface(this);
        picGrid.setMaxSize(6);

        titleBar.setTitle("提问");
        titleBar.setSubmitButtonText("提交");
        titleBar.setBackButtonText("取消");

        contentEdit = (EditText) findViewById(R.id.et_edit_question_text);

        extraEdit = (EditText) findViewById(R.id.et_desc_text);
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(RequestThrottle.isRapidClick()){
                    return;
                }
                submitEdit();
            }
        });

        locationText = (TextView) findViewById(R.id.tv_location);
        locationText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // The grid sees every result for its own picture picking before the location result
            // code is checked.
            picGrid.onActivityResult(requestCode, resultCode, data);

            // Result code 7 carries a location pick: a missing coordinate defaults to -1, and
            // BUNDLE_LBS_NO set to true turns the location off.
            if (resultCode == 7) {
                latitude = data.getDoubleExtra("BUNDLE_LAT", -1);
                longitude = data.getDoubleExtra("BUNDLE_LNG", -1);
                district = data.getStringExtra("BUNDLE_DISTRICT");
                useLocation = !data.getBooleanExtra("BUNDLE_LBS_NO", false);
                refreshLocationText();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        if(RequestThrottle.isRapidClick()){
            return;
        }
       if (view == locationText) {
            Intent intent = new Intent();
            // Only a positive pair is passed to the map picker as its start point.
            if (latitude > 0 && longitude > 0)
                intent.putExtra("BUNDLE_LATLNG", new LatLng(latitude, longitude));
            intent.putExtra("BUNDLE_LBS_SHOW_CANCEL", true);
            intent.setClass(this, LbsSelectActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no question, the fields keep their defaults and only the location label needs its
        // first text.
        if (question == null) {
            refreshLocationText();
            return;
        }
        contentEdit.setText(question.content);
        extraEdit.setText(question.extra);

        latitude = question.lat;
        longitude = question.lng;
        district = question.district;
        // The location counts as shown only if the question has a district; an empty one shows the
        // no-location text and sends no district on submit.
        useLocation = !TextUtils.isEmpty(district);

        // Existing pictures are loaded into the grid, so submitting sends their ids again together
        // with any new ones.
        picGrid.setImages(question.getPicModels());
        refreshLocationText();
    }

    @Override
    public void onCameraOpen() {

    }

    @Override
    public void onPicClicked(int position, PicModel selectItem) {

    }

    @Override
    public void onPicAdded(PicModel picModel) {

    }

    @Override
    public void onPicDeleted() {

    }

    @Override
    public void onUploadComplete() {

    }

    public void refreshLocationText() {
        locationText.setText(useLocation ? TextUtils.isEmpty(district) ? "拖动地图选择位置" : district : "不显示位置");
    }

    private void submitEdit() {
        if (isLoadingShowing()) {
            return;
        }
        showLoading("发送中...");

        ApiRequest request;
        // The question decides the request type; only a modify request carries qid.
        if (question == null) {
            request = new CreateQuestionRequest();
        } else {
            request = new ModifyQuestionRequest();
            request.addParam("qid", "" + question.qid);
        }

        request.addParam("content", contentEdit.getText().toString());
        request.addParam("category", "0");
        request.addParam("extra", extraEdit.getText().toString());

        // With the location off, district is left out, but lat and lon are still sent.
        if (useLocation)
            request.addParam("district", district);

        request.addParam("lat", "" + latitude);
        request.addParam("lon", "" + longitude);

        // Pictures are sent as an array of quoted ids, for example ids 11 and 12 give ["11","12"];
        // with no pictures the pics parameter is left out.
        if (picGrid.getData().size() > 0) {
            StringBuilder picBuilder = new StringBuilder();
            picBuilder.append("[");
            for (int i = 0; i < picGrid.getData().size(); i++) {
                picBuilder.append("\"").append(picGrid.getData().get(i).id).append("\"");
                if (i != picGrid.getData().size() - 1)
                    picBuilder.append(",");

            }
            request.addParam("pics", picBuilder.append("]").toString());
        }

        pageHelper.request(request, new ApiResponse() {
            // Filled by parseBody; if it is still null, showMessage treats the response as a
            // failure.
            QuestionModel result;

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                super.onError(error);
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                result = new QuestionModel(body.optJSONObject("question"));
            }

            @Override
            public void showMessage(String text, boolean isCache) {
                super.showMessage(text, isCache);
                // Success needs errNo 0 and a parsed question; listeners then get the updated
                // model through QuestionUpdatedHolder before the screen closes.
                if (this.errNo == 0 && result != null) {
                    ToastHelper toastHelper = ToastHelper.getInstance();
                    toastHelper.setText("编辑成功!");
                    toastHelper.show();
                    EventBus.getDefault().post(new QuestionUpdatedHolder(result));
                    finish();
                }
                // Reached on both outcomes, so the dialog always closes here; network errors close
                // it in onError.
                hideLoading();
            }
        });
    }
}
