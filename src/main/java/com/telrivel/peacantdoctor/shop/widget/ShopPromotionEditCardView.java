/*
 * Shows one promotion on an edit screen: its title and description, an edit toolbar the caller can
 * show or hide, and a delete icon whose taps go to the host ShopDetailEditActivity. The card casts
 * its context to that activity without a check, so it has to be created with that activity as its
 * context.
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

public class ShopPromotionEditCardView extends BaseCardView {
    private TextView descriptionView;
    private ImageView deleteButton;
    private ShopPromotionModel promotionModel;
    private TextView titleView;
    /**
     * Toolbar area that setEditVisible shows or hides.
     */
    private View editView;

    public ShopPromotionEditCardView(Context context) {
        super(context);
    }

    public ShopPromotionEditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopPromotionEditCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        editView = findView(R.id.toolbar);
        descriptionView = (TextView) findView(R.id.subtitle);
        titleView = (TextView) findView(R.id.title);
        deleteButton = (ImageView) findView(R.id.delete);
        // Attached once; promotionModel is read at tap time, so the delete acts on the promotion
        // bound last.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ShopDetailEditActivity) getContext()).confirmDeletePromotion(promotionModel);

            }
        });
    }

    /**
     * GONE so the hidden toolbar takes no space; ShopPromotionEditAdapter calls this on each bind,
     * passing true only for the first row.
     */
    public void setEditVisible(boolean visible) {
        editView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_promotion_edit;
    }

    @Override
    public void setInfo(Object data) {
        // Data of any other type is ignored, keeping the earlier content and delete target.
        if (!(data instanceof ShopPromotionModel))
            return;

        promotionModel = (ShopPromotionModel) data;
        titleView.setText(promotionModel.title);
        descriptionView.setText(promotionModel.description);
    }

}
