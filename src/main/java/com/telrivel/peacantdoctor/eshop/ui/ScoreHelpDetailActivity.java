/*
 * Shows the user's current score and loads the score rules into an embedded web view. Both values
 * come from one ScoreRequest call in loadScoreRule. The detail button opens
 * ScoreListDetailActivity. The web view is created with the application instance in initViews, and
 * onDestroy removes it from its container and then destroys it.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.eshop.model.GoldDetailModel;
import com.telrivel.peacantdoctor.shop.request.ScoreRequest;
import com.telrivel.peacantdoctor.web.NongysWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreHelpDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView detailButton;
    private TextView scoreText;
    private FrameLayout webContainer;
    private NongysWebView webView;

    /**
     * Only initViews calls this, with refresh true, so pn and preTime are never sent from here.
     */
    public void loadScoreRule(boolean refresh) {
        ApiRequest request = new ScoreRequest();
        request.addParam("rn", "15");
        if (!refresh) {
            request.addParam("pn", "0");
            request.addParam("preTime", "0");
        }

        pageHelper.request(request, new ApiResponse() {
            // Filled by parseBody and read by showMessage on the same response object.
            GoldDetailModel goldDetail = new GoldDetailModel();

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
            }

            @Override
            public void showMessage(String message, boolean isCache) {
                if (errNo == 0) {
                    scoreText.setText("" + goldDetail.score);
                    // The "scorerule" string is loaded as a URL, so the server's value decides the
                    // page shown.
                    webView.loadUrl(goldDetail.description);
                }
            }

            @Override
            public void parseBody(JSONObject bodyJson, boolean isCache) throws JSONException {
                super.parseBody(bodyJson, isCache);

                // With refresh false the model keeps its defaults, and showMessage would display
                // those.
                if (refresh) {
                    goldDetail.score = bodyJson.optInt("scores");
                    goldDetail.description = bodyJson.optString("scorerule");
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_score_help_detail);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.bar_view);
        titleBar.applyStatusBar(this);
        titleBar.hideSubmitButton();
        titleBar.setTitle("当前金币");

        detailButton = (TextView) getContentFrame().findViewById(R.id.tv_gold_detail);
        detailButton.setOnClickListener(this);
        scoreText = (TextView) getContentFrame().findViewById(R.id.tv_credit_total);
        // The score text gets this listener too, but onClick acts only on detailButton.
        scoreText.setOnClickListener(this);

        // The web view is built from the application instance rather than this activity, then
        // attached to the layout's container.
        webView = new NongysWebView(PDApplication.getInstance(), this);
        webContainer = (FrameLayout) findViewById(R.id.frame_web_container);
        webContainer.addView(webView);

        loadScoreRule(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The view is taken out of its parent before destroy() is called.
        if (webView != null) {
            if (webContainer != null) {
                webContainer.removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view == detailButton) {
            Intent scoreDetailIntent = new Intent();
            scoreDetailIntent.setClass(this, ScoreListDetailActivity.class);
            startActivity(scoreDetailIntent);
        }
    }
}
