/*
 * Shows one question from the pool and lets the user grab it. initData reads the question id from
 * the launching intent, and initViews builds the views and then calls loadDetail. loadDetail fills
 * the shared question field in parseBody, and showMessage then renders it. Tapping the grab
 * button, once question is set, sends a grab request. On success it posts a QuestionDeletedHolder,
 * opens the chat screen for that question and closes. On failure it may open the chat for another
 * question id that the server returns.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.PicModelGridView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.event.QuestionDeletedHolder;
import com.telrivel.peacantdoctor.net.CustomUrlRequestC;
import com.telrivel.peacantdoctor.net.CustomUrlRequestE;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionPoolDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout grabLayout;
    public RecyclerView recyclerView;
    private QuestionBiaoAdapter adapter;
    private CircleImageView avatarView;
    private TextView nameView, signatureView, addressView, timeView;
    private PicModelGridView picGridView;
    /**
     * Stays 0 when the intent has no extras or no BUNDLE_QID, and the detail request is then sent
     * with qid 0.
     */
    private int questionId;
    /**
     * Set by loadDetail's parseBody and read by its showMessage and by grabQuestion. It is null
     * until a detail body has been parsed, and onClick checks for that before grabbing.
     */
    private QuestionModel question;

    @Override
    protected void initData() {
        super.initData();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            questionId = extras.getInt("BUNDLE_QID", 0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_question_pool_detail);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("提问详情");
        titleBar.setBackActivity(this);

        grabLayout = (RelativeLayout) findViewById(R.id.rl_grab_btn);
        grabLayout.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.biao_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The tag list scrolls sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new QuestionBiaoAdapter(this);
        recyclerView.setAdapter(adapter);

        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        nameView = (TextView) findViewById(R.id.tv_uname);
        signatureView = (TextView) findViewById(R.id.tv_signature);
        timeView = (TextView) findViewById(R.id.tv_time);
        addressView = (TextView) findViewById(R.id.tv_address);
        picGridView = (PicModelGridView) findViewById(R.id.pic_grid_view);
        picGridView.setup(4);


        // Runs last because the response handler writes into every view found above.
        loadDetail();
    }

    private void loadDetail() {
        ApiRequest request = new CustomUrlRequestC("http://www.appserver.example/payquestion/detail");
        request.addParam("qid", questionId + "");
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);

                // Rendering needs both a zero errNo and a parsed qid above 0. For example, an
                // answer with errNo 0 but qid 0 closes the screen, as does any error code.
                if (errNo == 0 && question.qid > 0) {
                    // Clearing first makes a later response replace the tag row rather than append
                    // to it.
                    adapter.clearItems();
                    adapter.addAllItems(question.tags);

                    // The picture grid is hidden when pics is null or empty, so no empty grid
                    // takes space.
                    if (question.pics != null && question.pics.size() > 0) {
                        picGridView.setVisibility(View.VISIBLE);
                        picGridView.setItems(question.getPicModels());
                    } else {
                        picGridView.setVisibility(View.GONE);
                    }


                    question.user.loadPortrait(avatarView, true);
                    nameView.setText(question.user.name);
                    // An empty signature shows placeholder text instead of a blank line, and the
                    // address below is handled the same way.
                    signatureView.setText(!TextUtils.isEmpty(question.user.express) ? question.user.express : "暂无签名");
                    timeView.setText(question.time);
                    addressView.setText(!TextUtils.isEmpty(question.address) ? question.address : "暂无地址");

                } else {
                    finish();
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                // Each parsed body replaces question with a new model, so showMessage always reads
                // the latest one.
                question = new QuestionModel(body.optJSONObject("question"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap is dropped before the view is even checked.
        if (RequestThrottle.isRapidClick()) {
            return;
        } else if (v == grabLayout && question != null) {
            grabQuestion();
        }
    }

    private void grabQuestion() {
        ApiRequest request = new CustomUrlRequestE("http://www.appserver.example/payquestion/submit/grab");
        request.addParam("qid", question.qid + "");
        pageHelper.request(request, new ApiResponse() {
            // The qid from the grab response body, set in parseBody. optInt gives 0 when it is
            // absent, which skips the second branch below.
            int grabbedId;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);

                if (errNo == 0) {
                    // EventBus subscribers are told that this question has left the pool.
                    EventBus.getDefault().post(new QuestionDeletedHolder(question));

                    Intent intent = new Intent(QuestionPoolDetailActivity.this, SpQuestionChatActivity.class);
                    intent.putExtra("BUNDLE_QID", question.qid);
                    startActivity(intent);

                    // Finishing after startActivity means that going back from the chat skips this
                    // screen.
                    finish();
                } else if (grabbedId > 0) {
                    Intent intent = new Intent(QuestionPoolDetailActivity.this, SpQuestionChatActivity.class);
                    intent.putExtra("BUNDLE_QID", grabbedId);
                    startActivity(intent);

                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("您有尚未完成的服务!");
                    toast.show();
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);

                grabbedId = body.optInt("qid");
            }

        });
    }
}
