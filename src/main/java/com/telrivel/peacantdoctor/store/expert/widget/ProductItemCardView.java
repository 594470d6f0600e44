/*
 * Renders one product entry from a ProductWrapModel, with an optional shop header, and opens
 * either the shop page or the product detail when tapped. initViews looks up the child views that
 * setInfo fills. setInfo stores the model and registers this view as listener for the shop header
 * and the whole card, and onClick reads the stored model to choose the destination. Both
 * destinations receive the qid, msgId and uid given to the four-argument constructor.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.agricultural.ui.StoreDetailActivity;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.store.expert.ui.ProductDetailActivity;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.TimeUtils;
import com.telrivel.peacantdoctor.R;

public class ProductItemCardView extends BaseCardView implements View.OnClickListener{
    /**
     * These fields are assigned after this(...) returns, so they are still zero while the
     * superclass constructor runs.
     */
    public ProductItemCardView(Context context,int qid,int msgId,int doctorId){
        this(context,null,0);
        this.qid=qid;
        this.msgId=msgId;
        this.uid=doctorId;
    }
    /**
     * The only public view field. setInfo hides it together with the badge.
     */
    public View shopEntry;
    private View badgeView;
    private View pendingView;
    private View refundView;
    private ImageView productImage;
    private TextView shopNameView;
    private TextView titleView;
    private TextView priceView;
    private TextView specView;
    private TextView stockView;

    private ProductWrapModel model;
    private int qid;
    private int msgId;
    private int uid;


    public ProductItemCardView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public ProductItemCardView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        shopEntry = findView(2131231194);
        shopNameView = (TextView)findView(2131231199);
        refundView = findView(2131231362);
        pendingView = findView(2131230892);
        titleView = (TextView) findView(R.id.title);
        priceView = (TextView) findView(2131231507);
        specView = (TextView) findView(2131230994);
        stockView = (TextView) findView(2131231284);
        badgeView = findView(2131231197);
        productImage = (ImageView) findView(R.id.image);
    }

    @Override
    public int getLayoutId() {
        return 2131361996;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (null == model) {
            return;
        }
        Intent intent = null;
        // A shop tap needs a non-null shop. Without one it falls through, fails the inner-view
        // test and returns. Each branch logs its analytics event before building the intent.
        if (v == shopEntry && model.shop != null) {
            Analytics.onEvent("shop_click_enter");
            intent = new Intent(getContext(), StoreDetailActivity.class);
            intent.putExtra("BUNDLE_SID", model.shop.shopId);
        } else if (v == getInnerView()) {
            Analytics.onEvent("shop_click_detail");
            intent = new Intent(getContext(), ProductDetailActivity.class);
            intent.putExtra("BUNDLE_ProductModel", model.product);
        } else {
            return;
        }
        // These extras are common to both branches. The detail screen also gets the product, and
        // the shop page gets the shopId.
        intent.putExtra("BUNDLE_QID", qid);
        intent.putExtra("BUNDLE_MSGID", msgId);
        intent.putExtra("BUNDLE_UID", uid);
        getContext().startActivity(intent);
    }

    @Override
    public void setInfo(Object info) {
        if (!(info instanceof ProductWrapModel)) {
            return;
        }
        model = (ProductWrapModel) info;

        // The badge and the shop entry share one condition, so they are always shown or hidden
        // together.
        badgeView.setVisibility(model.isShopHidden() ? GONE:VISIBLE);
        shopEntry.setVisibility(model.isShopHidden() ? GONE:VISIBLE);
        shopEntry.setOnClickListener(this);
        // Pending and refund are exclusive: pending on the last item of a shop (next == null), refund on the others.
        pendingView.setVisibility(model.next==null ? VISIBLE:GONE);
        refundView.setVisibility(model.next!=null ? VISIBLE:GONE);

        shopNameView.setText(model.shop.shopName);
        titleView.setText(model.product.name);
        priceView.setText(String.format("%s", model.product.price));
        // Subtitle and description go on two lines. String.format prints a null field as "null".
        specView.setText(String.format("%s\n%s", model.product.subtitle,model.product.description));
        // The stock view shows product.time run through TimeUtils.formatTime.
        stockView.setText(TimeUtils.formatTime(model.product.time));

        if (model.product.images.size() > 0) {
            ImageLoader.loadImageDefault(productImage, model.product.images.get(0));
        } else {
            // Clearing the drawable keeps a reused card from showing the previous product's image.
            productImage.setImageDrawable(null);
        }
        getInnerView().setOnClickListener(this);
    }
}
