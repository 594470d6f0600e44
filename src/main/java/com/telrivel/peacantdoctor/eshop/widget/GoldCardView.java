/*
 * Card that shows one ScoreModel entry as a score, a title and a description. initViews caches the
 * three text views from view_header_goldcard, and setInfo fills them from the model it is given.
 * Clicks pass through RequestThrottle so that rapid repeats are dropped.
 */
package com.telrivel.peacantdoctor.eshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.eshop.model.ScoreModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class GoldCardView extends BaseCardView implements View.OnClickListener {

    private BaseTextView scoreText;
    private BaseTextView descText;
    private BaseTextView titleText;
    private ScoreModel scoreModel;

    public GoldCardView(Context context) {
        super(context);
    }

    public GoldCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoldCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        scoreText = (BaseTextView) findView(R.id.item_score);
        descText = (BaseTextView) findView(R.id.score_desc);
        titleText = (BaseTextView) findView(R.id.score_title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_header_goldcard;
    }

    @Override
    public void onClick(View view) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

    }

    /**
     * Any object other than a ScoreModel is ignored, so the card keeps whatever text it showed
     * before.
     */
    @Override
    public void setInfo(Object object) {
        if (object instanceof ScoreModel) {
            this.scoreModel = (ScoreModel) object;

            // Only positive scores get an explicit plus sign. For example, 5 shows "+5", 0 shows
            // "0", and -3 shows "-3" because the minus sign comes from the number itself.
            if (scoreModel.score > 0) {
                scoreText.setText("+" + scoreModel.score);
            } else {
                scoreText.setText(scoreModel.score + "");
            }
            titleText.setText(scoreModel.title);
            descText.setText(scoreModel.getDesc());
        }
    }
}
