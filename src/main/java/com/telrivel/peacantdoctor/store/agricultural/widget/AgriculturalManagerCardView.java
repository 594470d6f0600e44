/*
 * A manager-list card for one product, with its image, name and spec, price, subtitle, a published
 * or unpublished status icon and an optional tag area. setEditMode switches between a normal
 * container and an edit container. setInfo binds a ProductModel. Tapping the status icon reports
 * the product to the OnAgriculturalListener given at construction, and tapping the card opens
 * ProductDetailActivity with the product. RequestThrottle drops rapid repeat taps.
 */
package com.telrivel.peacantdoctor.store.agricultural.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.ProductModel;
import com.telrivel.peacantdoctor.store.expert.ui.ProductDetailActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class AgriculturalManagerCardView extends BaseCardView implements View.OnClickListener {

    private ImageView productImage;
    private TextView nameText;
    private TextView priceText;
    private ImageView statusIcon;
    private RelativeLayout tagLayout;
    private ProductModel product;
    /**
     * Set only by the constructor that takes a listener; the attribute-set constructors leave it
     * null, and status-icon taps then do nothing.
     */
    private OnAgriculturalListener agriculturalListener;
    private View normalView;
    private View editView;
    private TextView subtitleText;

    public AgriculturalManagerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgriculturalManagerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AgriculturalManagerCardView(Context context, OnAgriculturalListener agriculturalListener) {
        super(context);
        this.agriculturalListener = agriculturalListener;
    }

    @Override
    protected void initViews() {
        productImage = (ImageView) findView(R.id.img_product);
        nameText = (TextView) findView(R.id.txt_product_name);
        priceText = (TextView) findView(R.id.txt_price);
        subtitleText = (TextView) findView(R.id.txt_subtitle);
        statusIcon = (ImageView) findView(R.id.img_status_icon);
        normalView = findView(R.id.ll_normal_container);
        editView = findView(R.id.ll_edit_container);
        statusIcon.setVisibility(View.VISIBLE);
        tagLayout = (RelativeLayout) findView(R.id.rl_tag_container);
        statusIcon.setOnClickListener(this);
        getInnerView().setOnClickListener(this);
    }

    public void setEditMode(boolean isEditMode) {
        normalView.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        editView.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.agricutura_manager_card_view;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == statusIcon) {
            if (agriculturalListener != null) {
                agriculturalListener.onProductSelected(product);
            }
        } else if (getInnerView() == v) {
            Intent intent = new Intent(getBaseActivity(), ProductDetailActivity.class);
            // The product travels as the "BUNDLE_ProductModel" extra together with a true
            // "boolean" extra.
            intent.putExtra("BUNDLE_ProductModel", product);
            intent.putExtra("boolean", true);
            getBaseActivity().startActivity(intent);
        }

    }

    @Override
    public void setInfo(Object object) {
        if (!(object instanceof ProductModel)) return;
        product = (ProductModel) object;
        // A null name or spec becomes empty; for example, name "X" with a null spec shows "X "
        // with a trailing space.
        nameText.setText(String.format("%s %s", product.name == null ? "" : product.name, product.spec == null ? "" : product.spec));
        priceText.setText(product.price + "");
        // Only the first image is loaded, and an empty list falls back to the placeholder
        // drawable; product.images itself must not be null.
        if (product.images.size() > 0) {
            ImageLoader.loadImageDefault(productImage, product.images.get(0));
        } else {
            productImage.setImageResource(R.drawable.agricultural_null_image_icon);
        }
        // A published product gets the upper icon, and any other product gets the lower one.
        statusIcon.setImageResource(product.published ? R.drawable.agricultural_icon_artw_upper : R.drawable.agricultural_icon_artw_lower);
        // Only tagState 1 shows the tag area; 0 and every other value hide it.
        switch (product.tagState) {
            case 0:
                tagLayout.setVisibility(View.GONE);
                break;
            case 1:
                tagLayout.setVisibility(View.VISIBLE);
                break;
            default:
                tagLayout.setVisibility(View.GONE);
                break;

        }
        subtitleText.setText(product.subtitle);
    }
}
