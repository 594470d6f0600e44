/*
 * Collects a question's description, crop, extra notes, location, invited friends and up to six
 * pictures, then sends them as a create request, or as a modify request when an existing question
 * arrives in the intent extras. A Baidu location client fills latitude, longitude and district
 * from its first fix unless a district is already set. The location picker can later replace that
 * place or hide it. For new questions the form is saved to ObjectCache on every pause and restored
 * asynchronously on creation, unless a successful submit has set clearCacheOnPause, which makes
 * the next pause delete the draft instead. Friends picked on the invitation screen come back as
 * comma-separated ids and avatar strings, which are shown as avatars and sent as vids.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;

import com.android.volley.VolleyError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ObjectCache;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.baidumap.LbsSelectActivity;
import com.telrivel.peacantdoctor.base.baidumap.PDLocationListener;
import com.telrivel.peacantdoctor.base.popup.LoadingPopup;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.BaseEditText;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.PicModelSelectGridView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.question.cache.SubmitQuestionCache;
import com.telrivel.peacantdoctor.question.model.QuestionCategories;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.net.CreateQuestionRequest;
import com.telrivel.peacantdoctor.net.ModifyQuestionRequest;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.DensityUtils;

import org.apmem.tools.layouts.FlowLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SubmitQuestionExtraActivity extends BaseActivity implements View.OnClickListener, PicModelSelectGridView.PicSelectListener {

    PicModelSelectGridView picGrid;
    BaseEditText contentEdit;
    BaseEditText cropEdit;

    public BaseTextView locationText;

    BaseEditText extraEdit;
    /**
     * Set only in initData from the intent. It decides which request submitQuestion builds,
     * whether onPause keeps a draft, and whether onCreate fills the form from this model or from
     * the draft.
     */
    QuestionModel editQuestion;//不为空，则编辑问题
    /**
     * Used by the response callback to pick the success message.
     */
    public boolean isNewQuestion() {
        return editQuestion==null;
    }
    /**
     * False when the picker returns BUNDLE_LBS_NO or an edited question has an empty district. It
     * controls the label and whether district is sent.
     */
    boolean showLocation = true;
    /**
     * Empty means no place is known yet. The location listener writes a fix only while this stays
     * empty, so a picked or restored place is never overwritten.
     */
    String district = "";
    /**
     * Stays 0 until a fix, a pick or a restore sets it. The picker receives the current point only
     * when both lat and lng are above 0.
     */
    double lat = 0;
    double lng = 0;
	@Override
	protected void initViews() {
		super.initViews();
        // Users who are not logged in are sent to the login screen and this screen is closed.
        if (!UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().openLogin();
            finish();
        }
		setContentView(R.layout.activity_submit_question);
        loadingDialog = new LoadingPopup(this);
        /*加载提问类别*/
        final BaseTitleBar titlebar = (BaseTitleBar) findViewById(R.id.titlebar);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, QuestionCategories.categoryNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        picGrid = (PicModelSelectGridView) findViewById(R.id.submit_question_pic_grid);
        picGrid.setImageSelectInterface(this);
        // Caps the grid at six pictures.
        picGrid.setMaxSize(6);

        titlebar.setTitle("提问");
        titlebar.setSubmitButtonText("提交");
        titlebar.setBackButtonText("取消");

        contentEdit = (BaseEditText) findViewById(R.id.submit_question_description_edit);
        extraEdit = (BaseEditText) findViewById(R.id.submit_question_extra_edit);

        cropEdit = (BaseEditText) findViewById(R.id.submit_question_crop_edit);
        friendAvatarFlow = (FlowLayout) findViewById(R.id.inviteFriendAvatarGrid);
        friendAvatarContainer = findViewById(R.id.inviteFriendAvatarContainer);
        inviteButton = findViewById(R.id.addRemindBtn);

        /*提交*/
        titlebar.setSubmitOnClick(new SubmitClickListener(this));

        locationText = (BaseTextView) findViewById(R.id.submit_question_location_text);
        locationText.setOnClickListener(this);

        // Built on the application context rather than the activity.
        locationClient = new LocationClient(PDApplication.getAppContext());     //声明LocationClient类
        locationClient.registerLocationListener(locationListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        // Fixes are asked for in Baidu's bd09ll coordinates, so lat and lng are stored in that
        // system.
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms, but the listener stops the client after its first
        // callback.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
        inviteButton.setOnClickListener(this);
	}

    /**
     * Assigned at field initialisation, so it already exists when initViews registers it and when
     * stopLocation checks it.
     */
    private PDLocationListener locationListener = new SubmitLocationListener(this);

    /**
     * Has three states. A hidden location shows the "not shown" text with the track_1 icon. A
     * shown location without a district shows the drag-the-map prompt with the same icon. A shown
     * location with a district shows the district name with the track icon.
     */
    public void refreshLocationText() {
        if (showLocation) {
            if (TextUtils.isEmpty(district)) {
                locationText.setText("拖动地图选择位置");
                locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.track_1, 0, R.drawable.expand_right_grey, 0);
            } else {
                locationText.setText(district);
                locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.track, 0, R.drawable.expand_right_grey, 0);
            }
        } else {
            locationText.setText("不显示位置");
            locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.track_1, 0, R.drawable.expand_right_grey, 0);
        }
    }

    public void stopLocation() {
        // Both null checks let this run from the listener and again from onDestroy without
        // touching a missing client.
        if (locationClient != null&&locationListener!=null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

    /**
     * 确认提交
     */
    final void submitQuestion() {
        if (!canSubmit()) {
            return;
        }
        showLoading("发送中...");
        // The request type follows editQuestion: create when it is null, modify otherwise.
        ApiRequest request = (editQuestion == null ? new CreateQuestionRequest() : new ModifyQuestionRequest());

        if (editQuestion != null) {
            // qid is only sent when modifying, to name the question being changed.
            request.addParam("qid", editQuestion.qid + "");
        }
        request.addParam("content", contentEdit.getText().toString());
        // Category is always sent as "0".
        request.addParam("category", "0");
        request.addParam("crop", cropEdit.getText().toString());
        request.addParam("extra", extraEdit.getText().toString());
        // A hidden location leaves out district, but lat and lon below are still sent.
        if (showLocation) {
            request.addParam("district", district);
        }
        request.addParam("lat", "" + lat);
        request.addParam("lon", "" + lng);
        // Stays null until the invitation screen returns a selection.
        request.addParam("vids", inviteUserIds);//邀请回答的人
        // Builds a JSON-style array of quoted picture ids. For example, ids 12 and 34 give
        // ["12","34"]. No pics parameter is sent when the grid is empty.
        if (picGrid.getData().size() > 0) {
            //组成pics参数
            StringBuilder picBuilder = new StringBuilder();
            picBuilder.append("[");
            for (int i = 0; i < picGrid.getData().size(); i++) {
                picBuilder.append("\"");
                picBuilder.append(picGrid.getData().get(i).id);
                picBuilder.append("\"");
                if (i != picGrid.getData().size() - 1) {
                    picBuilder.append(",");
                }
            }
            picBuilder.append("]");
            request.addParam("pics", picBuilder.toString());
        }
        // SubmitResponseCallback hides the loading popup and, on success, closes the screen.
        pageHelper.request(request, new SubmitResponseCallback(this));
    }

    /**
     * Set true only by a successful submit. It makes onPause remove the draft instead of saving
     * it.
     */
    boolean clearCacheOnPause = false;

    /**
     * The grid callbacks do nothing here. Pictures are read from picGrid.getData() at submit and
     * at pause.
     */
    @Override
    public void onCameraOpen() {

    }

    @Override
    public void onPicClicked(int i, PicModel model) {

    }

    @Override
    public void onPicAdded(PicModel model) {

    }

    @Override
    public void onPicDeleted() {

    }

    @Override
    public void onUploadComplete() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request code 1 with result 102 is the invitation screen. uId and uPic are parallel
            // comma-separated lists.
            if (requestCode == 1 && resultCode == 102) {
                Bundle bu = data.getExtras();
                inviteUserIds = bu.getString("uId");
                String avatarList = bu.getString("uPic");
                showFriendAvatars(inviteUserIds, avatarList);
            } else {
                // All other results go to the grid first. Result 7 comes from the location picker,
                // started with request code 0. A missing coordinate reads as -1.0.
                picGrid.onActivityResult(requestCode, resultCode, data);
                if (resultCode == 7) {
                    lat = data.getDoubleExtra("BUNDLE_LAT", -1.0);
                    lng = data.getDoubleExtra("BUNDLE_LNG", -1.0);
                    district = data.getStringExtra("BUNDLE_DISTRICT");
                    // BUNDLE_LBS_NO true means the user chose to show no location.
                    boolean noLocation = data.getBooleanExtra("BUNDLE_LBS_NO", false);
                    showLocation = !noLocation;
                    refreshLocationText();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                // A missing or unreadable parcel leaves editQuestion null, which means a new
                // question.
                editQuestion = bundle.getParcelable("BUNDLE_QUESTION_EDIT_MODEL");
            } catch (Throwable t) {
            }
        }
        super.initData();
    }

    @Override
    public void onClick(View v) {
        // Taps that RequestThrottle judges too rapid are ignored for both the location and invite
        // views.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (v == locationText) {
            Intent intent = new Intent();
            // Before any fix, lat is 0, so the picker opens without a starting point.
            if (lat > 0 && lng > 0) {
                LatLng latLng = new LatLng(lat, lng);
                intent.putExtra("BUNDLE_LATLNG", latLng);
            }
            intent.putExtra("BUNDLE_LBS_SHOW_CANCEL", true);
            intent.setClass(this, LbsSelectActivity.class);
            // Request code 0. The reply is handled by the resultCode 7 branch of onActivityResult.
            startActivityForResult(intent, 0);
        }
        if (v == inviteButton) {
            Intent intent = new Intent(this, InvitationFriendActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("InvitationFriendActivity", "invitation");
            intent.putExtras(bundle);
            // Request code 1 matches the invitation branch of onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views read below are those assigned in initViews, so they must exist once
        // super.onCreate returns. A new question restores its draft asynchronously on the main
        // handler.
        if (editQuestion == null) {
            ObjectCache.getAsync("KEY_SUBMIT_QUESTION_CACHE", new SubmitQuestionCache(), pageHelper.getMainHandler(), new CreateCacheCallback(this));
        } else {
            contentEdit.setText(editQuestion.content);
            cropEdit.setText(editQuestion.crop);
            extraEdit.setText(editQuestion.extra);

            lat = editQuestion.lat;
            lng = editQuestion.lng;
            district = editQuestion.district;
            // An edited question shows its location only if it has a district.
            showLocation = TextUtils.isEmpty(district) ? false : true;
            picGrid.setImages(editQuestion.getPicModels());
        }
        // Runs before the async draft arrives. CreateCacheCallback refreshes the label again once
        // it does.
        refreshLocationText();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // editQuestion is not re-read from the new intent, so the mode chosen at creation stays.
        // The draft restore here covers only texts and pictures.
        if (editQuestion == null) {
            ObjectCache.getAsync("KEY_SUBMIT_QUESTION_CACHE", new SubmitQuestionCache(), pageHelper.getMainHandler(), new NewIntentCacheCallback(this));
        } else {
            contentEdit.setText(editQuestion.content);
            cropEdit.setText(editQuestion.crop);
            extraEdit.setText(editQuestion.extra);
            picGrid.setImages(editQuestion.getPicModels());
        }
    }

    @Override
    protected void onPause() {
        // A draft is only kept for new questions. The list is copied so later grid changes do not
        // alter the saved draft.
        if (clearCacheOnPause) {
            ObjectCache.remove("KEY_SUBMIT_QUESTION_CACHE");
        } else {
            //只在问新问题时缓存
            if (editQuestion == null) {
                SubmitQuestionCache cache = new SubmitQuestionCache();
                // ArrayList.clone copies only the list. The PicModel objects inside are shared
                // with the grid.
                cache.picModels = (ArrayList<PicModel>) picGrid.getData().clone();
                cache.crops = cropEdit.getText().toString();
                cache.extra = extraEdit.getText().toString();
                cache.content = contentEdit.getText().toString();
                cache.lat = lat;
                cache.lng = lng;
                cache.district = district;
                cache.showLoc = showLocation;
                // Saved under the same key that onCreate and onNewIntent read.
                ObjectCache.putAsync("KEY_SUBMIT_QUESTION_CACHE", cache);
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        /*destroy locationClient*/
        stopLocation();
        super.onDestroy();
    }

    private LocationClient locationClient;
    private LoadingPopup loadingDialog;
    private FlowLayout friendAvatarFlow;

    /**
     * 28 dp, converted to pixels once when the class loads.
     */
    private static final int avatarSize = DensityUtils.dpToPx(28.0F);

    /**
     * The i-th id is paired with the i-th avatar string. For example, uId "5,9" and uPic "a,b"
     * give two avatars, user 5 with "a" and user 9 with "b". An empty uId hides the avatar row.
     */
    private void showFriendAvatars(String uId, String uPic) {
        String[] ids = uId.split(",");
        String[] pics = uPic.split(",");
        if (!TextUtils.isEmpty(uId) && pics.length > 0) {
            // Clears earlier avatars, so a new selection replaces the old one rather than adding
            // to it.
            friendAvatarFlow.removeAllViews();
            friendAvatarContainer.setVisibility(View.VISIBLE);
            for (int i = 0, count = ids.length; i < count; i++) {
                final CircleImageView img = new CircleImageView(this);
                img.setLayoutParams(new ViewGroup.LayoutParams(avatarSize, avatarSize));
                UserModel model = new UserModel();
                // Each id must parse as an integer.
                model.userId = Integer.parseInt(ids[i]);
                model.portraitThumb = pics[i];
                model.loadPortrait(img, true);
                friendAvatarFlow.addView(img);
            }
        } else {
            friendAvatarContainer.setVisibility(View.GONE);
        }
    }

    private String inviteUserIds;//邀请回答问题人的ID，","分隔
    private View friendAvatarContainer;
    private View inviteButton;

    /**
     * A question needs some content before it can be sent.
     */
    boolean canSubmit() {
        // Trimmed first, so a description of only spaces is rejected and a toast asks for one.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastHelper.getInstance().setText("请输入问题描述").show();
            return false;
        }
        return true;
    }

    static class SubmitClickListener implements View.OnClickListener {
        private final SubmitQuestionExtraActivity activity;

        SubmitClickListener(SubmitQuestionExtraActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Shares RequestThrottle with onClick, so a rapid second submit tap is dropped.
            if (RequestThrottle.isRapidClick()) {
                return;
            }
            activity.submitQuestion();
        }
    }

    /**
     * Takes the first fix as the question's place, unless one was already picked or restored.
     */
    static class SubmitLocationListener extends PDLocationListener<SubmitQuestionExtraActivity> {
        SubmitLocationListener(SubmitQuestionExtraActivity activity) {
            super(activity);
        }

        @Override
        public void handleLocation(WeakReference<SubmitQuestionExtraActivity> ref, BDLocation bdLocation) {
            SubmitQuestionExtraActivity activity = ref.get();
            // The activity may already have been collected, in which case the fix is ignored.
            if (activity == null) {
                return;
            }
            if (TextUtils.isEmpty(activity.district)) {
                activity.lat = bdLocation.getLatitude();
                activity.lng = bdLocation.getLongitude();
                // A null district becomes "", so the label shows the drag-the-map prompt.
                activity.district = bdLocation.getDistrict() != null ? bdLocation.getDistrict() : "";
                activity.refreshLocationText();
            }
            // Stops after every callback, so only the first fix is ever handled, even with the
            // one-second scan span.
            activity.stopLocation();
        }
    }

    /**
     * On success the draft is dropped and the screen closes.
     */
    static class SubmitResponseCallback extends ApiResponse {
        private final SubmitQuestionExtraActivity activity;

        SubmitResponseCallback(SubmitQuestionExtraActivity activity) {
            this.activity = activity;
        }

        @Override
        public void showMessage(String result, boolean isFromCache) {
            super.showMessage(result, isFromCache);
            activity.hideLoading();
            // Only errNo 0 counts as success. Otherwise the screen stays open with the form as it
            // was.
            if (errNo == 0) {
                // Set before finish, so the pause that follows removes the draft.
                activity.clearCacheOnPause = true;
                ToastHelper.getInstance().setText(activity.isNewQuestion() ? "提问成功" : "修改成功").show();
                activity.finish();
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            super.onError(volleyError);
            // A network error only hides the popup, leaving the form in place for another try.
            activity.hideLoading();
        }
    }

    /**
     * Fills the form from the saved draft when the screen is created.
     */
    static class CreateCacheCallback extends ObjectCache.ResultCallback<SubmitQuestionCache> {
        private final SubmitQuestionExtraActivity activity;

        CreateCacheCallback(SubmitQuestionExtraActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(SubmitQuestionCache cache) {
            // No draft means the form keeps its empty defaults.
            if (cache == null) {
                return;
            }
            activity.contentEdit.setText(cache.content);
            activity.cropEdit.setText(cache.crops);
            activity.extraEdit.setText(cache.extra);
            activity.lat = cache.lat;
            activity.lng = cache.lng;
            activity.district = cache.district;
            // Restores the location choice along with the place, so a hidden location stays
            // hidden.
            activity.showLocation = cache.showLoc;
            activity.picGrid.setImages(cache.picModels);
            activity.refreshLocationText();
        }
    }

    /**
     * Refills only the texts and pictures when the screen is opened again.
     */
    static class NewIntentCacheCallback extends ObjectCache.ResultCallback<SubmitQuestionCache> {
        private final SubmitQuestionExtraActivity activity;

        NewIntentCacheCallback(SubmitQuestionExtraActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(SubmitQuestionCache cache) {
            if (cache == null) {
                return;
            }
            activity.contentEdit.setText(cache.content);
            activity.cropEdit.setText(cache.crops);
            activity.extraEdit.setText(cache.extra);
            // Location fields are left unchanged on reopening.
            activity.picGrid.setImages(cache.picModels);
        }
    }
}
