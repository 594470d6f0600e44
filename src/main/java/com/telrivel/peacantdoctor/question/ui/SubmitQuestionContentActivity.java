/*
 * Screen for writing and posting a new question: text, description, up to six pictures, location,
 * crops, tags and invited friends. The location comes either from a Baidu LocationClient started
 * in initViews, which stops after its first fix, or from LbsSelectActivity through
 * onActivityResult. Tags also return through onActivityResult, while crops and friends arrive as
 * EventBus events. onCreate restores a draft from ObjectCache, and onPause saves it again unless a
 * submit succeeded, in which case the draft entry is removed. submit sends every field in a
 * CreateQuestionRequest; on success it posts a QuestionHolder and opens QuestionSuccessActivity.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ObjectCache;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.baidumap.LbsSelectActivity;
import com.telrivel.peacantdoctor.base.baidumap.PDLocationListener;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.ui.SelectCropActivity;
import com.telrivel.peacantdoctor.base.widget.PicModelSelectGridView;
import com.telrivel.peacantdoctor.event.CropItemListHolder;
import com.telrivel.peacantdoctor.event.InvitationFriendListHolder;
import com.telrivel.peacantdoctor.event.QuestionHolder;
import com.telrivel.peacantdoctor.net.CreateQuestionRequest;
import com.telrivel.peacantdoctor.question.cache.SubmitQuestionCache;
import com.telrivel.peacantdoctor.question.model.CropItemModel;
import com.telrivel.peacantdoctor.question.model.InvitationFriendModel;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.model.QuestionTagModel;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SubmitQuestionContentActivity extends BaseActivity
        implements View.OnClickListener, PicModelSelectGridView.PicSelectListener {
    private PicModelSelectGridView picGrid;
    private EditText extraEdit;
    private EditText contentEdit;

    private TextView countText;
    public TextView locationText;

    private View cropView;
    private TextView cropStatusText;

    private View tagView;
    private TextView tagStatusText;

    private View friendView;
    private TextView invitationStatusText;

    /**
     * When false, the label shows the no-location text and submit leaves out district, but lat and
     * lon are still sent.
     */
    private boolean useLocation = true;
    private String district = "";
    /**
     * 0 means no position is known yet; onClick passes a starting point to the map picker only
     * when both values are positive.
     */
    private double latitude = 0;
    private double longitude = 0;

    /**
     * Set only on a successful submit, so the onPause that follows finish deletes the draft
     * instead of saving it again.
     */
    private boolean submitted = false;

    private LocationClient locationClient;
    /**
     * These lists are replaced, not changed in place, by the draft restore, the tag result and the
     * events; refreshSelectionStatus reads only their sizes.
     */
    private ArrayList<CropItemModel> crops = new ArrayList<>();
    private ArrayList<QuestionTagModel> tags = new ArrayList<>();
    private ArrayList<InvitationFriendModel> friends = new ArrayList<>();

    @Override
    protected void initViews() {
        super.initViews();

        // finish does not end this method, so the layout and views below are still set up for any
        // lifecycle calls that follow.
        if (!UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().openLogin();
            this.finish();
        }

        setContentView(R.layout.activity_submit_question_content);

        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);

        cropView = findViewById(R.id.fragment_crop_list);
        cropView.setOnClickListener(this);

        cropStatusText = (TextView) findViewById(R.id.crop_select_text);

        friendView = findViewById(R.id.fragment_friend_list);
        friendView.setOnClickListener(this);

        invitationStatusText = (TextView) findViewById(R.id.friend_select_text);

        tagView = findViewById(R.id.fragment_tag_list);
        tagView.setOnClickListener(this);

        tagStatusText = (TextView) findViewById(R.id.tag_select_text);

        picGrid = (PicModelSelectGridView) findViewById(R.id.pic_gridview);
        picGrid.setImageSelectInterface(this);
        // Caps the grid at six pictures.
        picGrid.setMaxSize(6);

        titleBar.setTitle("提问");
        titleBar.setSubmitButtonText("提交");
        titleBar.setBackButtonText("取消");

        countText = (TextView) findViewById(R.id.question_text_num);
        contentEdit = (EditText) findViewById(R.id.et_question_text);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence,
                                      int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The label shows the current length over 15, for example "20/15" for 20
                // characters; this watcher does not shorten longer text.
                countText.setText(String.format("%s/%s", contentEdit.getText().length(),
                        15));
            }
        });

        extraEdit = (EditText) findViewById(R.id.et_desc_text);
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that RequestThrottle judges too rapid are dropped; submit also refuses to
                // run while its loading dialog is showing.
                if(RequestThrottle.isRapidClick()){
                    return;
                }
                submit();
            }
        });

        locationText = (TextView) findViewById(R.id.tv_location);
        locationText.setOnClickListener(this);

        // The client gets the application context; the listener reaches the activity only through
        // the WeakReference passed to handleLocation.
        locationClient = new LocationClient(PDApplication.getAppContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption locOption = new LocationClientOption();
        locOption.setOpenGps(true);
        locOption.setIsNeedAddress(true);
        // Asks for bd09ll coordinates with an address, so district can be filled from getAddrStr.
        locOption.setCoorType("bd09ll");
        locOption.setScanSpan(1000);
        locationClient.setLocOption(locOption);
        // Updates keep coming at the scan span until handleLocation stops the client after the
        // first fix.
        locationClient.start();

        // Sets the three status labels from the still-empty lists until the draft or a picker
        // fills them.
        refreshSelectionStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // The grid sees every result for its own picture picking, and the result codes below
            // are then checked no matter what the requestCode was.
            picGrid.onActivityResult(requestCode, resultCode, data);

            // Result code 7 carries a location pick: a missing coordinate defaults to -1, and
            // BUNDLE_LBS_NO set to true turns the location off.
            if (resultCode == 7) {
                latitude = data.getDoubleExtra("BUNDLE_LAT", -1);
                longitude = data.getDoubleExtra("BUNDLE_LNG", -1);
                district = data.getStringExtra("BUNDLE_DISTRICT");
                useLocation = !data.getBooleanExtra("BUNDLE_LBS_NO", false);
                refreshLocationText();
            } else if (resultCode == 8) {
                tags = data.getParcelableArrayListExtra("BUNDLE_questionTagModels");
                refreshSelectionStatus();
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
            // Only a positive pair is passed as the map's start point; both the 0 defaults and the
            // -1 result defaults skip it.
            if (latitude > 0 && longitude > 0)
                intent.putExtra("BUNDLE_LATLNG", new LatLng(latitude, longitude));
            intent.putExtra("BUNDLE_LBS_SHOW_CANCEL", true);
            intent.setClass(this, LbsSelectActivity.class);
            startActivityForResult(intent, 0);
        } else if (view == tagView) {
            Intent intent = new Intent(this, QuestionTagSelectActivity.class);
            intent.putExtra("BUNDLE_questionTagModels", tags);
            // Only tags come back through onActivityResult; crops and friends are opened without a
            // result and return as EventBus events.
            startActivityForResult(intent, 6);
        } else if (view == cropView) {
            Intent intent = new Intent(SubmitQuestionContentActivity.this, SelectCropActivity.class);
            intent.putParcelableArrayListExtra("BUNDLE_CROPS", crops);
            this.startActivity(intent);
        } else if (view == friendView) {
            Analytics.onEvent("ask_expert_click");
            Intent intent = new Intent(SubmitQuestionContentActivity.this, InvitationFriendActivity.class);
            intent.putParcelableArrayListExtra("BUNDLE_invitationFriendModels", friends);
            this.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the draft loads so crop and friend events reach the screen for its
        // whole life; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // Reads the draft saved under this key, with an empty SubmitQuestionCache as the fallback,
        // and delivers it through the page's main handler so the callback can update views.
        ObjectCache.getAsync("KEY_SUBMIT_QUESTION_CACHE", new SubmitQuestionCache(), this.pageHelper.getMainHandler(),
                new ObjectCache.ResultCallback<SubmitQuestionCache>() {
                    @Override
                    public void onResult(SubmitQuestionCache value) {
                        contentEdit.setText(value.content);
                        extraEdit.setText(value.extra);

                        // Whichever runs last, this restore or a location fix, decides the
                        // location fields.
                        latitude = value.lat;
                        longitude = value.lng;
                        district = value.district;
                        useLocation = value.showLoc;

                        tags = value.questionTagModels;
                        crops = value.cropItemModels;
                        friends = value.invitationFriendModels;

                        // The picture grid is filled from the draft as well, so picked pictures
                        // survive leaving and returning.
                        picGrid.setImages(value.picModels);
                        refreshLocationText();
                        refreshSelectionStatus();
                    }
                });
    }

    @Subscribe
    public void onCropSelectEvent(CropItemListHolder cropItemListHolder) {
        // Crop choices from SelectCropActivity arrive here as an event rather than as an activity
        // result.
        crops = cropItemListHolder.cropItems;
        refreshSelectionStatus();
    }

    @Override
    protected void onDestroy() {
        stopLocation();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onInvitationFriendEvent(InvitationFriendListHolder invitationFriendEvent) {
        friends = invitationFriendEvent.friends;
        refreshSelectionStatus();
    }

    @Override
    protected void onPause() {
        // Runs on every pause: after success the draft is deleted; otherwise the whole form is
        // saved so it can be restored later.
        if (submitted)
            ObjectCache.remove("KEY_SUBMIT_QUESTION_CACHE");
        else {
            SubmitQuestionCache cache = new SubmitQuestionCache();
            // The picture list is cloned so later grid edits do not change the saved draft; the
            // three model lists are stored as the same objects.
            cache.picModels = (ArrayList<PicModel>) picGrid.getData().clone();
            cache.extra = extraEdit.getText().toString();
            cache.content = contentEdit.getText().toString();
            cache.lat = latitude;
            cache.lng = longitude;
            cache.district = district;
            cache.showLoc = useLocation;
            cache.cropItemModels = crops;
            cache.questionTagModels = tags;
            cache.invitationFriendModels = friends;
            ObjectCache.putAsync("KEY_SUBMIT_QUESTION_CACHE", cache);
        }
        super.onPause();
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
        // Three cases: location off shows the no-location text, location on without a district
        // shows the drag-to-pick prompt, and otherwise the district itself is shown.
        locationText.setText(useLocation ? TextUtils.isEmpty(district) ? "拖动地图选择位置" : district : "不显示位置");
    }

    public void refreshSelectionStatus() {
        // Each label shows only whether its list is empty, never a count.
        cropStatusText.setText(crops.size() > 0 ? "已选择" : "未选择");
        tagStatusText.setText(tags.size() > 0 ? "已选择" : "未选择");
        invitationStatusText.setText(friends.size() > 0 ? "已选择" : "未选择");
    }

    public void stopLocation() {
        // Runs both after the first fix in handleLocation and again in onDestroy, so the same
        // client may be stopped twice.
        if (locationClient != null && locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

    /**
     * Joins the keys with commas and no trailing comma, for example a, b, c give "a,b,c"; an empty
     * list gives an empty string.
     */
    private String joinCropKeys() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, n = crops.size(); i < n; i++) {
            builder.append(crops.get(i).key);
            if (i + 1 < n)
                builder.append(",");
        }
        return builder.toString();
    }

    /**
     * Same joining as joinCropKeys, using tag ids.
     */
    private String joinTagIds() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, n = tags.size(); i < n; i++) {
            builder.append(tags.get(i).id);
            if (i + 1 < n)
                builder.append(",");
        }
        return builder.toString();
    }

    /**
     * Same joining as joinCropKeys, using friend uIds.
     */
    private String joinFriendUids() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, n = friends.size(); i < n; i++) {
            builder.append(friends.get(i).uId);
            if (i + 1 < n)
                builder.append(",");
        }
        return builder.toString();
    }

    /**
     * Built by the field initializer at construction, so it already exists when initViews
     * registers it and when stopLocation checks it.
     */
    private PDLocationListener<SubmitQuestionContentActivity> locationListener =
            new PDLocationListener<SubmitQuestionContentActivity>(this) {
                @Override
                public void handleLocation(WeakReference<SubmitQuestionContentActivity> ref, BDLocation location) {
                    SubmitQuestionContentActivity theActivity = ref.get();
                    theActivity.latitude = location.getLatitude();
                    theActivity.longitude = location.getLongitude();
                    theActivity.district = location.getAddrStr();
                    theActivity.refreshLocationText();
                    // Stopping right after the first fix means later updates can no longer
                    // overwrite a location the user picked on the map.
                    theActivity.stopLocation();
                }
            };

    private void submit() {
        // A visible loading dialog means a submit is already in flight, so repeated taps return
        // here.
        if (isLoadingShowing()) {
            return;
        }
        showLoading("发送中...");

        ApiRequest request = new CreateQuestionRequest();
        request.addParam("content", contentEdit.getText().toString());
        request.addParam("category", "0");
        request.addParam("extra", extraEdit.getText().toString());

        // With the location off, district is left out, but lat and lon are still sent below.
        if (useLocation)
            request.addParam("district", district);

        // Each list goes as a comma-separated string; an empty list sends an empty string.
        request.addParam("plants", joinCropKeys());
        request.addParam("qtags", joinTagIds());
        request.addParam("pushUids", joinFriendUids());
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
            @Override
            public void onError(VolleyError error) {
                hideLoading();
                super.onError(error);
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                QuestionModel question = new QuestionModel(body.optJSONObject("question"));
            }

            @Override
            public void showMessage(String text, boolean isCache) {
                super.showMessage(text, isCache);

                QuestionModel question = null;
                try {
                    // Parses the raw response text again for its question object; a parse failure
                    // leaves question null, which skips the success path.
                    JSONObject object = (JSONObject) new JSONTokener(text).nextValue();
                    question = new QuestionModel(object.optJSONObject("question"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Success needs errNo 0 and a parsed question; submitted is set before finish so
                // the onPause that follows deletes the draft.
                if (this.errNo == 0 && question != null) {
                    submitted = true;
                    // The "new" question tab puts the posted question on top.
                    QuestionHolder holder = new QuestionHolder();
                    holder.question = question;
                    EventBus.getDefault().post(holder);
                    Intent intent = new Intent();
                    String friendCount = "" + friends.size();
                    // The success screen gets the invited-friend count and the question's id,
                    // content and extra.
                    intent.putExtra("BUNDLE_ICOUNT", friends.size());
                    intent.putExtra("BUNDLE_QID", question.qid);
                    intent.putExtra("BUNDLE_CONTENT", question.content);
                    intent.putExtra("BUNDLE_EXTRO", question.extra);
                    intent.setClass(SubmitQuestionContentActivity.this, QuestionSuccessActivity.class);
                    startActivity(intent);
                    finish();
                }
                // Reached on both outcomes, so the dialog closes whether or not the post
                // succeeded; network errors close it in onError.
                hideLoading();
            }
        });
    }
}
