/*
 * Shows an expert's rating summary for one question and lets the user rate the expert with stars
 * and an optional coin tip. initData reads the question id from the intent extras. initViews binds
 * the views and calls loadRating, whose parseBody fills the response's fields and the activity's
 * rated flag, and whose showMessage then draws them. The rating bar and coin group callbacks keep
 * the user's choice in the stars and coins fields, which submitRating sends when the throttled
 * submit button is tapped. onPause and onResume show and hide a push overlay keyed by the same
 * question id, so the overlay stays hidden while this screen is in front.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.net.CustomUrlRequestB;
import com.telrivel.peacantdoctor.push.ui.PushOverlayHelper;
import com.telrivel.peacantdoctor.question.widget.CustomRadioGroup;
import com.telrivel.peacantdoctor.question.widget.CustomRatingbar;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity implements CustomRadioGroup.OnCheckedChangedListener,
        CustomRatingbar.OnRatingBarChangeListener, View.OnClickListener {
    /**
     * Index of the coin button currently drawn as selected. It starts at 0, so the first button is
     * the one reset to gray when another button is checked for the first time.
     */
    private int selectedIndex = 0;

    private int questionId;
    private CustomRatingbar expertRatingBar;
    private CircleImageView expertAvatar;
    private TextView expertName;
    private CustomRatingbar userRatingBar;
    private TextView thanksText;
    private TextView ratePercentText;
    private TextView likeCountText;
    private RelativeLayout coinLayout;
    private CustomRadioGroup coinRadioGroup;
    private TextView submitButton;

    /**
     * Coins to tip, derived from the checked button in onCheckedChanged. It stays 0, and is sent
     * as 0, when no button is checked.
     */
    private int coins = 0;
    /**
     * Stars from the user's rating bar. 0 means none picked, which submitRating refuses.
     */
    private int stars = 0;
    /**
     * Set by loadRating's parseBody from current_rating. When true, the screen shows the earlier
     * rating read-only and the submit button stays hidden.
     */
    private boolean rated;

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the push overlay for this question show again once this screen leaves the
        // foreground. onResume hides it.
        PushOverlayHelper.getInstance().showWindow(questionId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushOverlayHelper.getInstance().hideWindow(questionId);
    }

    /**
     * 服务器加载评分结果
     */
    private void loadRating() {
        ApiRequest request = new CustomUrlRequestB("http://www.nongyisheng.com/expert/rating/get");
        request.addParam("qid", questionId + "");
        // The response keeps the parsed values in its own fields: parseBody stores them and
        // showMessage reads them. The views are only touched when errNo is 0.
        pageHelper.request(request, new ApiResponse() {
            String portraitUrl;
            int expertStars;
            String expertNick;
            int thumbsUp;
            double reviewRate;
            int currentStars;
            int currentCoins;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);
                if (errNo == 0) {
                    thanksText.setText(String.format("您好，感谢您采纳了%s专家的解决方案。还请您对他/她进行感谢并评价，" +
                            "更好的服务于广大农户～", expertNick));
                    expertRatingBar.setRating(expertStars);
                    ImageLoader.loadImageWithPlaceholder(expertAvatar, portraitUrl, R.drawable.ic_launcher);
                    expertName.setText(expertNick);
                    // 包含小数判断
                    BigDecimal bigDecimal = new BigDecimal(String.valueOf(reviewRate));
                    // String.valueOf keeps the double's shortest form, so scale counts its
                    // decimals. 97.456 has scale 3 and prints as 97.46%, while 97.5 has scale 1
                    // and prints as 97.5% unchanged.
                    if (bigDecimal.scale() > 2) {
                        ratePercentText.setText(String.format("%.2f", reviewRate) + "%");
                    } else {
                        ratePercentText.setText(String.format("%s", reviewRate) + "%");
                    }
                    likeCountText.setText(String.format("%s个赞", thumbsUp));
                    // For an earlier rating, the listeners are detached so the shown stars and
                    // coins cannot be changed, and submit is hidden.
                    if (rated) {
                        submitButton.setVisibility(View.GONE);
                        userRatingBar.setOnTouchListener(null);
                        userRatingBar.setOnRatingBarChangeListener(null);
                        userRatingBar.setClickOnly(false);
                        coinRadioGroup.setOnCheckChangedListener(null);
                        userRatingBar.setRating(currentStars);
                        if (currentCoins > 0) {
                            coinLayout.setVisibility(View.VISIBLE);
                            coinRadioGroup.setVisibility(View.VISIBLE);
                            // 选中的index
                            int index = currentCoins;
                            // Mirrors onCheckedChanged, where the fifth button (index 4) means 5
                            // coins. So currentCoins 5 selects index 4, while 1 to 3 coins select
                            // the same index.
                            if (currentCoins == 5) {
                                index =index - 1;
                            }
                            RadioButton selectedRadioButton = (RadioButton) coinRadioGroup.getRadioButtons().get
                                    (index);
                            // Only the look of the stored choice changes here. The coins field and
                            // selectedIndex keep their defaults.
                            selectedRadioButton.setTextColor(getResources().getColor(R.color.bg_font_green));
                            selectedRadioButton.setBackgroundResource(R.drawable.bg_coins_selected);
                        } else {
                            coinLayout.setVisibility(View.GONE);
                            coinRadioGroup.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void parseBody(JSONObject data, boolean isCache) throws JSONException {
                super.parseBody(data, isCache);
                // All values come from the nested rating object. stars and coins default to 0 when
                // absent, but rated uses getBoolean, which throws JSONException when the key is
                // missing.
                JSONObject expertObject = data.optJSONObject("rating");
                int expertId = expertObject.optInt("id");
                expertNick = expertObject.optString("name");
                portraitUrl = expertObject.optString("portrait");
                expertStars = expertObject.optInt("stars");
                thumbsUp = expertObject.optInt("thumbsup");
                reviewRate = expertObject.optDouble("review_rate");
                JSONObject current_rating = expertObject.optJSONObject("current_rating");
                rated = current_rating.getBoolean("rated");
                currentStars = current_rating.optInt("stars", 0);
                currentCoins = current_rating.optInt("coins", 0);
            }
        });
    }

    /**
     * 提交评价结果
     */
    private void submitRating() {
        // A rating needs at least one star. With stars 0 only a toast is shown and nothing is
        // sent.
        if (stars == 0) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("至少是一星");
            toastHelper.show();
        } else {
            ApiRequest request = new CustomUrlRequestB("http://www.nongyisheng.com/expert/rating/create");
            // Sends the raw field values. For example, 3 stars with the last coin button checked
            // posts coins=5 and stars=3 along with the question id.
            request.addParam("coins", coins + "");
            request.addParam("stars", stars + "");
            request.addParam("qid", questionId + "");
            // The loading shown in onComplete is cleared in both onError and showMessage. On errNo
            // 0 the activity closes after a success toast.
            pageHelper.request(request, new ApiResponse() {
                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    hideLoading();
                }

                @Override
                public void showMessage(String msg, boolean isFromCache) {
                    super.showMessage(msg, isFromCache);
                    if (errNo == 0) {
                        ToastHelper toastHelper = ToastHelper.getInstance();
                        toastHelper.setText("评价成功");
                        toastHelper.show();
                        finish();
                    }
                    hideLoading();
                }

                // The create reply's body is not read. Success is judged by errNo alone in
                // showMessage.
                @Override
                public void parseBody(JSONObject data, boolean isCache) {
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    showLoading("提交中...");
                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CustomRadioGroup group, int checkedId, boolean isChecked, List<RadioButton>
            arrayView) {
        if (arrayView.size() > 0) {
            // Only check events act: the checked button turns green, the previously selected one
            // goes back to gray, and its index is remembered for the next change.
            if (isChecked) {
                arrayView.get(checkedId).setTextColor(getResources().getColor(R.color.bg_font_green));
                arrayView.get(checkedId).setBackgroundResource(R.drawable.bg_coins_selected);
                if (checkedId != selectedIndex) {
                    arrayView.get(selectedIndex).setTextColor(getResources().getColor(R.color.bg_font_gray));
                    arrayView.get(selectedIndex).setBackgroundResource(R.drawable.bg_coins_nonselected);
                    selectedIndex = checkedId;
                }
                // Button index maps to coins, with the fifth button skipping 4: indexes 0 to 3
                // give 0 to 3 coins, and index 4 gives 5.
                coins = checkedId == 4 ? checkedId + 1 : checkedId;
                // Submit appears once a coin is chosen, unless the question was already rated.
                submitButton.setVisibility((rated) ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onRatingChanged(int rating) {
        // submitRating checks this value is not 0 before sending.
        stars = rating;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Falls back to 0 when the extra is missing. With no extras at all, the field keeps
            // its default 0.
            questionId = bundle.getInt("BUNDLE_QID", 0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_evaluate);
        BaseTitleBar baseTitleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        baseTitleBar.applyStatusBar(this);
        baseTitleBar.setTitle("感谢并评价");
        baseTitleBar.setBackButtonText("关闭");
        expertRatingBar = (CustomRatingbar) findViewById(R.id.rb_expert);
        // The expert's bar gets no change listener. It only displays the stars set by loadRating.
        expertRatingBar.setClickOnly(false);
        expertRatingBar.setOnTouchListener(null);
        expertAvatar = (CircleImageView) findViewById(R.id.iv_expert_avatar);
        ImageView expertBadge = (ImageView) findViewById(R.id.iv_expert_badge);
        expertName = (TextView) findViewById(R.id.tv_expert_nick);
        userRatingBar = (CustomRatingbar) findViewById(R.id.rb_custom);
        // Changes on the user's bar reach onRatingChanged, which fills stars.
        userRatingBar.setOnRatingBarChangeListener(this);
        userRatingBar.setClickOnly(false);
        RelativeLayout ratingLayout = (RelativeLayout) findViewById(R.id.rl_rating);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        thanksText = (TextView) findViewById(R.id.tv_expert_top_msg);
        ratePercentText = (TextView) findViewById(R.id.tv_expert_rate_percent);
        likeCountText = (TextView) findViewById(R.id.tv_expert_like);
        coinLayout = (RelativeLayout) findViewById(R.id.rl_coins);
        coinRadioGroup = (CustomRadioGroup) findViewById(R.id.coin_group_evaluate);
        // Coin checks reach onCheckedChanged, which fills coins.
        coinRadioGroup.setOnCheckChangedListener(this);

        // 请求服务器获取评价结果
        loadRating();
    }

    @Override
    public void onClick(View v) {
        // Taps that RequestThrottle reports as too rapid are dropped, so a double tap does not
        // send the rating twice.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == submitButton) {
            // 评价结果提交到服务器
            submitRating();
        }
    }

}
