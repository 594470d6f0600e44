/*
 * Card that shows either a gold balance with a rules link or a single score-change entry,
 * depending on the runtime type of the model passed to setInfo. initViews finds the score views
 * and the ViewStub. The gold detail section is inflated from the stub only when the first
 * GoldDetailModel arrives. Each setInfo call shows one section and hides the other, and any other
 * model hides both and shows an error toast. After rapid-click filtering, tapping the rules link
 * opens GoldRuleActivity with the last gold detail's description.
 */
package com.telrivel.peacantdoctor.eshop.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.eshop.model.GoldDetailModel;
import com.telrivel.peacantdoctor.eshop.model.ScoreModel;
import com.telrivel.peacantdoctor.eshop.ui.GoldRuleActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class ScoreCardView extends BaseCardView implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return 2131362032;
    }

    private View scoreContainer;
    private ViewStub detailStub;

    private TextView scoreChangeText;
    private TextView scoreDescText;
    private TextView scoreRemarkText;

    private TextView goldAmountText;
    private TextView ruleLink;

    public ScoreCardView(Context context) {
        super(context);
    }

    public ScoreCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private GoldDetailModel goldDetail;
    private ScoreModel scoreModel;

    @Override
    public void setInfo(Object model) {

        if (model instanceof GoldDetailModel) {
            // the gold detail part is inflated lazily on first use
            if (goldAmountText == null) {
                // goldAmountText serves as the inflated flag, since a ViewStub can be inflated
                // only once; later gold models reuse the found views.
                detailStub.inflate();
                goldAmountText = (TextView) findView(R.id.text_amount);
                ruleLink = (TextView) findView(R.id.text_rule);
                ruleLink.setOnClickListener(this);
            }

            // After inflation, ViewStub passes setVisibility on to the inflated layout, so this
            // line shows the gold section.
            detailStub.setVisibility(View.VISIBLE);
            scoreContainer.setVisibility(View.GONE);

            goldDetail = (GoldDetailModel) model;
            goldAmountText.setText(goldDetail.score + "");

        } else if (model instanceof ScoreModel) {

            // Before any gold model has arrived, setting the stub to GONE leaves it uninflated, so
            // goldAmountText and ruleLink stay null.
            detailStub.setVisibility(View.GONE);
            scoreContainer.setVisibility(View.VISIBLE);

            scoreModel = (ScoreModel) model;
            // Positive scores get a leading plus sign: 5 shows "+5", while 0 and -3 show "0" and
            // "-3".
            scoreChangeText.setText(scoreModel.score > 0 ? "+" + scoreModel.score + "" : scoreModel.score + "");
            scoreRemarkText.setText(scoreModel.title);
            scoreDescText.setText(scoreModel.getDesc());
        } else {
            detailStub.setVisibility(View.GONE);
            scoreContainer.setVisibility(View.GONE);

            ToastHelper helper = ToastHelper.getInstance();
            helper.setText("数据出错");
            helper.show();
        }
    }

    @Override
    protected void initViews() {
        scoreContainer = findView(R.id.container_score);
        detailStub = (ViewStub) findView(R.id.stub_gold_detail);

        scoreChangeText = (TextView) findView(R.id.text_score_change);
        scoreDescText = (TextView) findView(R.id.text_score_desc);
        scoreRemarkText = (TextView) findView(R.id.text_remark);
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick())
            return;

        if (v == ruleLink) {
            // goldDetail keeps the last gold model even after a score model is shown, and it is
            // null until one arrives.
            if (goldDetail != null) {
                Intent i = new Intent(getBaseActivity(), GoldRuleActivity.class);
                i.putExtra("BUNDLE_ESHOP", goldDetail.description);
                getBaseActivity().startActivity(i);
            }
        }
    }
}
