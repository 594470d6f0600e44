/*
 * Shows the user's sign-in day count and sign-card balance. loadSignCard fills signCard, scid and
 * the tip text. The sign button opens ReSignDialog. Confirming either spends a card through
 * signIn, or opens ShopDetailInfoActivity to buy one when scid is positive. A successful sign-in
 * posts a CodeHolder with the new day count. A ScoreHolder event from elsewhere updates the card
 * count shown.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.eshop.model.SignCardModel;
import com.telrivel.peacantdoctor.eshop.widget.ReSignDialog;
import com.telrivel.peacantdoctor.shop.holder.CodeHolder;
import com.telrivel.peacantdoctor.shop.holder.ScoreHolder;
import com.telrivel.peacantdoctor.shop.request.LoginDayRequest;
import com.telrivel.peacantdoctor.shop.request.UseSignCardRequest;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopLoginDayActivity extends BaseActivity implements View.OnClickListener {

    private TextView signDaysView;
    private TextView tipView;
    private View signButton;
    private TextView makeupView;
    private ReSignDialog cardDialog;

    /**
     * Null until the first load succeeds. onClick, refreshCard and onUpdateCardEvent all return
     * early while it is null.
     */
    private SignCardModel signCard;
    /**
     * Goods id of the sign-card product, passed as BUNDLE_SID when the user has no cards left. 0
     * or less means none can be bought.
     */
    private int scid;

    public ShopLoginDayActivity() {
        new ArrayList<>();
    }

    private void loadSignCard() {
        ApiRequest getSignCard = new LoginDayRequest();

        pageHelper.request(getSignCard, new ApiResponse() {

            // Carries the tip text from parseBody to showMessage within this one response.
            String info;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean isCache) {
                super.showMessage(msg, isCache);
                if (errNo == 0) {
                    refreshCard();
                    // Uses the server tip when present, otherwise a fixed default tip.
                    tipView.setText(!TextUtils.isEmpty(info) ? info : "连续登录可供您抽奖活动哦~");
                }
            }

            @Override
            public void parseBody(JSONObject jsonObject, boolean isCache) throws JSONException {
                super.parseBody(jsonObject, isCache);

                JSONObject result = jsonObject.optJSONObject("result");
                // Replaces the model whenever a body is parsed. The errNo check here is left to
                // showMessage.
                signCard = new SignCardModel(result);

                info = result.optString("info");

                scid = result.optInt("scid");

            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.act_shop_loginday);
        BaseTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.applyStatusBar(this);
        titleBar.hideSubmitButton();
        titleBar.setTitle("登录天数");

        signDaysView = findViewById(R.id.text_sign_day);
        tipView = findViewById(R.id.text_tips);
        signButton = findViewById(R.id.button_signIn);
        signButton.setOnClickListener(this);
        makeupView = findViewById(R.id.text_makeup);

        cardDialog = new ReSignDialog(this);

        loadSignCard();
    }


    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == signButton) {
            if (signCard == null) {
                return;
            }
            // The dialog is shown first and then given the card title, content and count.
            cardDialog.show();
            cardDialog.setData(signCard.cardTitle, signCard.cardContent, signCard.cardCount);
            // Set again on every tap. The listener reads signCard and scid when confirm is
            // pressed, not when it is set.
            cardDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With cards left, confirm spends one. With none, it opens the sign-card
                    // product page, or shows a toast when scid is 0 or less.
                    if (signCard.cardCount > 0) {
                        signIn();
                    } else {
                        if (scid > 0) {
                            //购买签到卡
                            Intent intent = new Intent(ShopLoginDayActivity.this, ShopDetailInfoActivity.class);
                            intent.putExtra("BUNDLE_SID", scid);
                            startActivity(intent);
                        } else {
                            ToastHelper toast = ToastHelper.getInstance();
                            toast.setText("暂时不能购买补签卡");
                            toast.show();
                        }
                    }
                    // Dismisses the dialog in every branch, including after starting another
                    // activity.
                    cardDialog.dismiss();
                }
            });
        }
    }


    private void signIn() {
        ApiRequest useCardRequest = new UseSignCardRequest();

        // The usesigncard parameter is set to 1 to spend a sign card.
        useCardRequest.addParam("usesigncard", "1");
        pageHelper.request(useCardRequest, new ApiResponse() {

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean isCache) {
                super.showMessage(msg, isCache);
                if (errNo == 0) {
                    refreshCard();
                    // signCard was replaced in parseBody, so the event carries the updated day
                    // count.
                    EventBus.getDefault().post(new CodeHolder(signCard.signDays));
                }
            }

            @Override
            public void parseBody(JSONObject jsonObject, boolean isCache) throws JSONException {
                super.parseBody(jsonObject, isCache);

                // Only a successful body replaces signCard, so a failed call keeps the old counts
                // on screen.
                if (errNo == 0) {
                    JSONObject result = jsonObject.optJSONObject("result");
                    signCard = new SignCardModel(result);
                }
            }

        });
    }

    /**
     * 刷新登录天数以及补签卡数量
     */
    private void refreshCard() {
        if (signCard == null) {
            return;
        }
        signDaysView.setText("" + signCard.signDays);
        // The card count is shown inside the make-up label, for example 3 gives "补签(3)".
        makeupView.setText(String.format("补签(%s)", signCard.cardCount));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, before super, so events stop when the
        // screen goes away.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 签到卡数量修改
     */
    @Subscribe
    public void onUpdateCardEvent(ScoreHolder scoreHolder) {
        if (signCard == null) {
            return;
        }
        signCard.cardCount = scoreHolder.score;
        refreshCard();
    }
}
