/*
 * Shows one promotion as a card with its title and description; tapping its delete icon asks the
 * host ShopDetailEditActivity to confirm deleting the bound promotion. When the card lives in any
 * other context, a delete tap does nothing.
 */
package com.telrivel.peacantdoctor.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.shop.model.ShopPromotionModel;
import com.telrivel.peacantdoctor.shop.ui.ShopDetailEditActivity;

public class ShopPromotionCardView extends BaseCardView {
    private TextView descriptionView;
    private ImageView actionView;
    /**
     * Last promotion bound by setInfo, read when delete is tapped.
     */
    private ShopPromotionModel promotionModel;
    private TextView titleView;

    public ShopPromotionCardView(Context context) {
        super(context);
    }

    public ShopPromotionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopPromotionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        descriptionView = (TextView) findView(R.id.subtitle);
        titleView = (TextView) findView(R.id.title);
        actionView = (ImageView) findView(R.id.delete);
        // Attached once in initViews; promotionModel is read at tap time, so the delete targets
        // the most recently bound promotion, or passes null if none was bound.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() instanceof ShopDetailEditActivity) {
                    ((ShopDetailEditActivity) getContext()).confirmDeletePromotion(promotionModel);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_promotion;
    }

    @Override
    public void setInfo(Object data) {
        // Data of any other type is ignored, leaving the earlier title, description and delete
        // target.
        if (!(data instanceof ShopPromotionModel))
            return;

        promotionModel = (ShopPromotionModel) data;
        titleView.setText(promotionModel.title);
        descriptionView.setText(promotionModel.description);
    }
}
