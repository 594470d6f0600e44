package com.telrivel.peacantdoctor.binghai.widget;

import android.content.Intent;
import android.view.View;

import com.telrivel.peacantdoctor.binghai.ui.BingHaiListActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

/**
 * Opens the list of the card's category.
 */
class BingHaiCategoryClickListener implements View.OnClickListener {

    private final BingHaiCategoryCardView cardView;

    BingHaiCategoryClickListener(BingHaiCategoryCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        BingHaiListActivity.title = cardView.categoryName;
        BingHaiListActivity.catId = cardView.categoryId;
        cardView.getContext().startActivity(new Intent(cardView.getContext(), BingHaiListActivity.class));
    }
}
