/*
 * Renders one ProductModel as a list card and opens ProductDetailActivity when the card is tapped.
 * BaseCardView calls initViews to bind the child views, and the owner then calls setInfo with a
 * ProductModel. onClick reads the product stored by setInfo together with the qid, msgId, uid and
 * detailFlag captured by the five-argument constructor. toggleStatusViews switches the card
 * between its primary and secondary layouts.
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

public class AgriculturalShopCardView extends BaseCardView implements View.OnClickListener {
    private ImageView productImage;
    private TextView titleText;
    private TextView priceText;
    private TextView specText;
    private TextView descText;

    private View primaryView, secondaryView;
    private View statusView;

    private RelativeLayout tagLayout;

    private ProductModel product;
    /**
     * Only the five-argument constructor sets these ids and detailFlag; the attribute-set
     * constructors leave them at 0 and false, and those are the values forwarded to the detail
     * screen.
     */
    private int qid, msgId, uid;
    private boolean detailFlag;

    public AgriculturalShopCardView(Context context, int qid, int msgId, int uid, boolean detailFlag) {
        super(context);
        this.qid = qid;
        this.msgId = msgId;
        this.uid = uid;
        this.detailFlag = detailFlag;
    }

    public AgriculturalShopCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgriculturalShopCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initViews() {
        productImage = (ImageView) findView(R.id.agricultural_item_icon);
        titleText = (TextView) findView(R.id.agricultural_item_title);
        priceText = (TextView) findView(R.id.agricultural_item_price);
        specText = (TextView) findView(R.id.agricultural_item_spec);

        descText = (TextView) findView(R.id.agricultural_item_desc);

        primaryView = findView(R.id.primary_layout);
        secondaryView = findView(R.id.secondary_layout);
        statusView = findView(R.id.agricultural_item_status);

        tagLayout = (RelativeLayout) findView(R.id.product_tag_layout);

        getInnerView().setOnClickListener(this);
    }

    /**
     * Keeps exactly one of the two layouts visible: true shows the secondary layout and hides the
     * primary, false does the reverse.
     */
    public void toggleStatusViews(boolean isShown) {
        primaryView.setVisibility(isShown ? View.GONE : View.VISIBLE);
        secondaryView.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_agricultural_shop_list_card_view;
    }

    @Override
    public void onClick(View v) {
        // Taps that RequestThrottle reports as rapid are dropped before any intent is built.
        if(RequestThrottle.isRapidClick()) return;
        if (v == this.getInnerView()) {

            Intent intent = new Intent(getBaseActivity(), ProductDetailActivity.class);
            // The detail flag goes under the literal key "boolean", so a receiver has to read it
            // with that exact string.
            intent.putExtra("BUNDLE_ProductModel", product);
            intent.putExtra("BUNDLE_QID", qid);
            intent.putExtra("BUNDLE_MSGID", msgId);
            intent.putExtra("BUNDLE_UID", uid);
            intent.putExtra("boolean", detailFlag);
            getBaseActivity().startActivity(intent);

        }
    }

    @Override
    public void setInfo(Object arg) {
        // Any argument that is not a ProductModel is ignored, leaving the previous product and all
        // view contents in place.
        if (!(arg instanceof ProductModel)) {
            return;
        }

        product = (ProductModel) arg;

        // position comes from BaseCardView; only the card at position 0 shows the status view.
        statusView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // A null name or spec becomes an empty string, so name "Urea" with a null spec renders as
        // "Urea " with a trailing space.
        titleText.setText(String.format("%s %s", product.name == null ? "" : product.name, product.spec == null ? "" : product.spec));
        priceText.setText("" + product.price);
        // Spec and spec detail share one TextView, on two lines.
        specText.setText(String.format("%s\n%s", product.spec, product.specDetail));

        // Only the first image is loaded; an empty list falls back to the default_bg drawable.
        if (product.images.size() > 0) {
            ImageLoader.loadImageDefault(productImage, product.images.get(0));
        } else {
            productImage.setImageResource(R.drawable.default_bg);
        }

        // Both branches set visibility, so the tag never carries over from a previous setInfo
        // call.
        if (product.status == 1) {
            tagLayout.setVisibility(View.VISIBLE);
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        descText.setText(product.description);

    }
}
