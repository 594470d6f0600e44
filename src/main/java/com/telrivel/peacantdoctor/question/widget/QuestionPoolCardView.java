/*
 * Shows one open question from a pool as a card and lets the user either open its detail page or
 * try to grab it. BaseCardView calls initViews, which looks up the child views and makes this view
 * the click listener, and it calls setInfo, which binds a QuestionModel into the title, asker
 * portrait, nickname, signature and crop tag group. Both click paths read the question stored by
 * setInfo, so setInfo must run before any tap is handled. A grab posts the question id through the
 * hosting activity's pageHelper. parseBody keeps any qid from the response, and showMessage then
 * either opens the chat for this question or, on an error with a positive qid, opens the chat for
 * that other question.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.event.QuestionDeletedHolder;
import com.telrivel.peacantdoctor.net.CustomUrlRequestE;
import com.telrivel.peacantdoctor.question.model.CropItemModel;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.ui.QuestionPoolDetailActivity;
import com.telrivel.peacantdoctor.question.ui.SpQuestionChatActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionPoolCardView extends BaseCardView implements View.OnClickListener {

    private TextView titleView;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView signatureView;
    private CustomRadioGroup tagGroup;
    private TextView grabButton;
    private QuestionModel question;

    public QuestionPoolCardView(Context context) {
        super(context);
    }

    public QuestionPoolCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionPoolCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.sp_askitem_title);
        grabButton = (TextView) findView(R.id.sp_askitem_replay);
        avatarView = (CircleImageView) findView(R.id.sp_askitem_img);
        nicknameView = (TextView) findView(R.id.sp_askitem_name);
        signatureView = (TextView) findView(R.id.sp_askitem_info);
        tagGroup = (CustomRadioGroup) findView(R.id.question_pool_tag);

        grabButton.setOnClickListener(this);
        // The whole card body and the grab button share this listener, and onClick tells them
        // apart by comparing view identity.
        getInnerView().setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sp_askitem;
    }

    @Override
    public void onClick(View v) {
        // When RequestThrottle.isRapidClick returns true the tap is dropped, for both the grab
        // button and the card body.
        if (RequestThrottle.isRapidClick()) return;
        if (v == grabButton) {
            grabQuestion();
        } else if (v == getInnerView()) {
            Intent starter = new Intent(getContext(), QuestionPoolDetailActivity.class);
            starter.putExtra("BUNDLE_QID", question.qid);
            getContext().startActivity(starter);
        }
    }

    @Override
    public void setInfo(Object info) {
        // Input that is not a QuestionModel is ignored and leaves the previously bound question in
        // place.
        if (!(info instanceof QuestionModel)) return;

        question = (QuestionModel) info;

        // question.crops is read without a null check, so it must be non-null. An empty list hides
        // the tag group.
        ArrayList<CropItemModel> tags = question.crops;
        if (tags.size() > 0) {
            tagGroup.setVisibility(VISIBLE);
            ArrayList<String> tagNames = new ArrayList<>();
            for (int i = 0, size = tags.size(); i < size; i++) {
                tagNames.add(tags.get(i).name);
            }
            // Options are cleared before adding because a recycled card may still hold the
            // previous question's tags, which would otherwise pile up.
            tagGroup.clearOptions();
            tagGroup.addOptions(tagNames);
        } else {
            tagGroup.setVisibility(GONE);
        }
        question.user.loadPortrait(avatarView, true);
        nicknameView.setText(question.user.name);
        // A fixed placeholder text is shown when the asker's express text is null or empty.
        signatureView.setText(!TextUtils.isEmpty(question.user.express) ? question.user.express : "暂无签名");
        titleView.setText(question.title);
    }

    // 点击抢答
    private void grabQuestion() {
        CustomUrlRequestE request = new CustomUrlRequestE("http://www.agri-service.example/payquestion/submit/grab");
        // Adding an empty string turns the int qid into the string parameter value.
        request.addParam("qid", question.qid + "");

        getBaseActivity().pageHelper.request(request, new ApiResponse() {

            // Holds the qid from the response body, set in parseBody. optInt yields 0 when the key
            // is absent, and showMessage only acts on values above 0.
            int qid;

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);
                // errNo 0 means the grab succeeded. A QuestionDeletedHolder carrying this question
                // is posted on the default EventBus, and then the chat for this question opens.
                if (errNo == 0) {
                    // 抢到, 跳转到抢答界面
                    EventBus.getDefault().post(new QuestionDeletedHolder(question));

                    Intent starter = new Intent(getContext(), SpQuestionChatActivity.class);
                    starter.putExtra("BUNDLE_QID", question.qid);
                    getContext().startActivity(starter);
                } else if (qid > 0) {
                    Intent starter = new Intent(getBaseActivity(), SpQuestionChatActivity.class);
                    starter.putExtra("BUNDLE_QID", qid);
                    getBaseActivity().startActivity(starter);

                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("您有尚未完成的服务!");
                    toast.show();
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                qid = body.optInt("qid");
            }
        });

    }

}
