package com.telrivel.peacantdoctor.binghai.widget;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.telrivel.peacantdoctor.binghai.model.BingHaiInfo;
import com.telrivel.peacantdoctor.binghai.ui.BingHaiDetailActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

/**
 * Opens the detail page of the card's pest or disease.
 */
class BingHaiCardClickListener implements View.OnClickListener {

    private final BingHaiCardView cardView;
    private final BingHaiInfo info;

    BingHaiCardClickListener(BingHaiCardView cardView, BingHaiInfo info) {
        this.cardView = cardView;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        BingHaiDetailActivity.title = TextUtils.isEmpty(info.title) ? info.name : info.title;
        BingHaiDetailActivity.articleId = info.id;
        cardView.getContext().startActivity(new Intent(cardView.getContext(), BingHaiDetailActivity.class));
    }
}
