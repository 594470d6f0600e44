/*
 * Collects a new paid question made of text, chosen crops and at least one picture, submits it,
 * and then opens the detail screen for the created question. It also lists up to three earlier
 * dialogues from the servedme request and links to the full list. Crops are chosen on
 * SelectCropActivity, and the choice comes back as a CropItemListHolder event over EventBus, which
 * is registered from onCreate to onDestroy. updateCrops then refreshes the crop grid, the input
 * hint and cropIds, which submitQuestion sends. Picture picking is handled by
 * PicModelSelectGridView, which receives the activity results, and submitQuestion reads its data
 * directly.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseArrayAdapter;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.ui.SelectCropActivity;
import com.telrivel.peacantdoctor.base.widget.FixHeightGridView;
import com.telrivel.peacantdoctor.base.widget.PicModelSelectGridView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.event.CropItemListHolder;
import com.telrivel.peacantdoctor.net.CustomUrlRequestE;
import com.telrivel.peacantdoctor.net.PayQuestionCreateRequest;
import com.telrivel.peacantdoctor.push.ui.PushOverlayHelper;
import com.telrivel.peacantdoctor.question.model.CropItemModel;
import com.telrivel.peacantdoctor.question.model.DialogueModel;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpSubmitQuestionActivity extends BaseActivity implements View.OnClickListener, PicModelSelectGridView.PicSelectListener {

    private TextView cropSelectText;
    private PicModelSelectGridView picGrid;
    private FixHeightGridView cropGrid;
    private EditText questionEdit;
    public TextView userInfoView;
    private CropItemAdapter2 cropAdapter;
    /**
     * Comma-joined crop keys rebuilt on every crop event, e.g. keys a and b give "a,b"; it is sent
     * as the plants parameter.
     */
    private String cropIds;

    private View emptyDialogueView, moreDialogueView;
    private RecyclerView dialogueList;
    DialogueListAdapter dialogueAdapter;

    @Override
    protected void initViews() {
        super.initViews();
        // A logged-out user is sent to the login flow and this screen is finished.
        if (!UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().openLogin();
            finish();
        }
        setContentView(R.layout.dialogue_submit);
        cropSelectText = (TextView) findViewById(R.id.crop_select_text);
        cropSelectText.setOnClickListener(this);

        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        picGrid = (PicModelSelectGridView) findViewById(R.id.pic_gridView);
        picGrid.setImageSelectInterface(this);
        // At most four pictures can be attached.
        picGrid.setMaxSize(4);
        cropGrid = (FixHeightGridView) findViewById(R.id.crop_gridView);
        cropAdapter = new CropItemAdapter2(this);
        cropGrid.setAdapter(cropAdapter);

        titleBar.setTitle("提问");
        titleBar.setSubmitButtonText("提交");
        titleBar.setBackButtonText("取消");
        questionEdit = (EditText) findViewById(R.id.question_edit);

        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRapidClick drops repeated taps, so a quick double tap does not start two
                // submissions.
                if (RequestThrottle.isRapidClick())
                    return;
                submitQuestion();
            }
        });
        userInfoView = (TextView) findViewById(R.id.user_info);

        UserModel user = UserManager.getInstance().getUserModel();
        // The three location parts are joined with no separator, e.g. "A", "B" and "C" give "ABC".
        userInfoView.setText(String.format("%s%s%s", user.province, user.city, user.district));

        emptyDialogueView = findViewById(R.id.empty_dialogue);
        dialogueList = (RecyclerView) findViewById(R.id.dialogue_list);
        LinearLayoutManager ll = new LinearLayoutManager(this);
        dialogueAdapter = new DialogueListAdapter(this);
        dialogueList.setAdapter(dialogueAdapter);
        dialogueList.setLayoutManager(ll);

        moreDialogueView = findViewById(R.id.more_dialogue);
        moreDialogueView.setOnClickListener(this);

        loadServedDialogues();
    }

    private void loadServedDialogues() {
        ApiRequest request = new CustomUrlRequestE("http://www.farmapp.example/payquestion/servedme");
        // The request always uses these fixed values; however many items come back, at most three
        // are displayed.
        request.addParam("rn", "15");
        request.addParam("pn", "0");
        request.addParam("preTime", "0");

        pageHelper.request(request, new ApiResponse() {
            // parseBody fills these and showMessage reads them; the list is fresh for each
            // request.
            ArrayList<DialogueModel> dialogues = new ArrayList<>();
            int dialogueCount;

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);

                // The list contents are replaced only when errNo is 0, but the visibility rules
                // below run on every result.
                if (errNo == 0) {
                    dialogueAdapter.clearItems();
                    dialogueAdapter.addAllItems(dialogues);
                }

                // A count of 0 hides the section. More than 3 shows it together with the more
                // link. A count of 1 to 3 shows it without the link, e.g. 5 items show 3 rows plus
                // the link.
                if (dialogueCount == 0) {
                    emptyDialogueView.setVisibility(View.GONE);
                } else if (dialogueCount > 3) {
                    emptyDialogueView.setVisibility(View.VISIBLE);
                    moreDialogueView.setVisibility(View.VISIBLE);
                } else {
                    emptyDialogueView.setVisibility(View.VISIBLE);
                    moreDialogueView.setVisibility(View.GONE);
                }
            }

            @Override
            public void parseBody(JSONObject data, boolean fromCache) throws JSONException {
                super.parseBody(data, fromCache);

                JSONArray dialogueList = data.optJSONArray("list");
                // dialogueCount holds the full returned length, not the number displayed, so the
                // more-link check sees the true total.
                dialogueCount = dialogueList.length();
                int size = dialogueList.length();
                // only the first three dialogues are shown here
                for(int i=0; i<3 && i< size; i++) {
                    DialogueModel dm = new DialogueModel(dialogueList.getJSONObject(i));
                    dialogues.add(dm);
                }
            }
        });
    }

    private void submitQuestion() {
        // The text is trimmed first, so input made only of whitespace counts as empty and stops at
        // the toast.
        String text = questionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("请您描述问题");
            toast.show();
            return;
        }

        ApiRequest request = new PayQuestionCreateRequest();
        request.addParam("plants", cropIds);
        request.addParam("content", text);

        // At least one picture is required; with none, only a toast appears and no request is
        // sent.
        if (picGrid.getData().size() > 0) {
            // Builds a JSON array of quoted picture ids, e.g. ids 7 and 9 give ["7","9"].
            StringBuilder picString = new StringBuilder();
            picString.append("[");
            for (int i = 0; i < picGrid.getData().size(); i++) {
                picString.append("\"");
                picString.append(picGrid.getData().get(i).id);
                picString.append("\"");
                if (i != picGrid.getData().size() - 1)
                    picString.append(",");
            }
            picString.append("]");
            request.addParam("pics", picString.toString());

            // The loading indicator is hidden again either in onError or at the end of
            // showMessage.
            showLoading("提交中...");
            pageHelper.request(request, new ApiResponse() {
                QuestionModel question;

                @Override
                public void onError(VolleyError volleyError) {
                    hideLoading();
                    super.onError(volleyError);
                }

                @Override
                public void showMessage(String msg, boolean isFromCache) {
                    super.showMessage(msg, isFromCache);
                    if (errNo == 0) {
                        // Only a positive qid counts as created. It triggers the success toast,
                        // the assigning overlay, and the detail screen with that qid, and then
                        // this screen finishes.
                        if (question.qid > 0) {
                            ToastHelper toast = ToastHelper.getInstance();
                            toast.setText("提交成功");
                            toast.show();
                            PushOverlayHelper.getInstance().showAssigning(question.qid);
                            Intent intent = new Intent(SpSubmitQuestionActivity.this, SpQuestionDetailActivity.class);
                            intent.putExtra("BUNDLE_QID", question.qid);
                            startActivity(intent);
                            finish();
                        }
                    }
                    hideLoading();
                }

                @Override
                public void parseBody(JSONObject data, boolean fromCache) throws JSONException {
                    super.parseBody(data, fromCache);
                    question = new QuestionModel(data.optJSONObject("question"));
                }
            });
        } else {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("请添加图片");
            toast.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Any exception thrown while the grid handles the result is caught and ignored.
            picGrid.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick())
            return;
        Intent intent;
        // Only the crop text and the more link start another screen; taps on other views return
        // early. The crop picker receives the currently chosen crops as a parcelable list.
        if (v == cropSelectText) {
            intent = new Intent(this, SelectCropActivity.class);
            intent.putParcelableArrayListExtra("BUNDLE_CROPS", cropAdapter.getItems());
        } else if (v == moreDialogueView) {
            intent = new Intent(this, DialogueListActivity.class);
        } else {
            return;
        }
        startActivity(intent);
    }

    /**
     * Adapter for the chosen crop labels; tapping any label acts like tapping cropSelectText and
     * reopens the crop picker.
     */
    class CropItemAdapter2 extends BaseArrayAdapter<CropItemModel> {
        private int textColor;

        public CropItemAdapter2(Context context) {
            super(context, R.layout.tag_item_label, new ArrayList<CropItemModel>());
            textColor = PDApplication.getInstance().getResources().getColor(R.color.color_text_normal);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The inflated label is itself the row view, with its holder stored as its tag, so
            // recycled rows skip inflation.
            if (convertView == null) {
                holder = new ViewHolder();
                holder.label = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tag_item_label, null);
                holder.label.setTag(holder);
                convertView = holder.label;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CropItemModel model = getItem(position);
            holder.label.setBackgroundResource(R.drawable.shape_crop_tag);
            holder.label.setText(model.name);
            holder.label.setTextColor(textColor);
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cropSelectText.performClick();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView label;
        }
    }

    /**
     * The picture listener callbacks do nothing; submitQuestion reads the pictures straight from
     * picGrid.
     */
    @Override
    public void onPicClicked(int pos, PicModel pic) {
    }

    @Override
    public void onPicAdded(PicModel pic) {
    }

    @Override
    public void onPicDeleted() {
    }

    @Override
    public void onCameraOpen() {
    }

    @Override
    public void onUploadComplete() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onCropSelectEvent(CropItemListHolder holder) {
        updateCrops(holder.cropItems);
    }

    private void updateCrops(ArrayList<CropItemModel> crops) {
        // The selection label depends only on whether any crop was chosen.
        cropSelectText.setText(crops.size() > 0 ? "已选择" : "未选择");
        cropAdapter.clear();
        cropAdapter.addAll(crops);

        // The hint changes only while the box is empty, e.g. names X and Y give "X、Y" followed by
        // the question suffix. Both branches build cropIds the same way.
        if (TextUtils.isEmpty(questionEdit.getText().toString())) {
            StringBuilder builder = new StringBuilder();
            StringBuilder build = new StringBuilder();
            int size = crops.size();
            for (int i=0; i< size; i++) {
                builder.append(crops.get(i).name);
                build.append(crops.get(i).key);
                // A separator is added only between items, so neither string ends with one.
                if (i + 1 < size) {
                    builder.append("、");
                    build.append(",");
                }
            }
            cropIds = build.toString();
            builder.append("怎么了？");
            questionEdit.setHint(builder);
        } else {
            StringBuilder build = new StringBuilder();
            int size = crops.size();
            for (int i=0; i< size; i++) {
                build.append(crops.get(i).key);
                if (i + 1 < size) {
                    build.append(",");
                }
            }
            cropIds = build.toString();
        }
    }
}
