/*
 * Renders a ProductModel as a card that labels status 0 and status 2 and shows a rejection reason
 * when one is present. After BaseCardView triggers initViews, setInfo stores the product and fills
 * every view. onClick then branches on the stored product's status: it opens ProductDetailActivity
 * for status 0, EditProductActivity for status 2, and nothing for any other status. The qid, msgId
 * and uid from the five-argument constructor are forwarded only on the detail path.
 */
package com.telrivel.peacantdoctor.store.agricultural.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.agricultural.ui.EditProductActivity;
import com.telrivel.peacantdoctor.store.expert.model.ProductModel;
import com.telrivel.peacantdoctor.store.expert.ui.ProductDetailActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

/*
* 审核中、未通过审核的商品展示界面
 */
public class AgriculturalShopCheckingCardView extends BaseCardView implements View.OnClickListener {
    private ImageView productImage;
    private TextView titleText;
    private TextView priceText;
    private TextView specText;
    private TextView descText;

    private TextView rejectReasonView;

    private View primaryView, secondaryView;
    private View badgeView;

    private RelativeLayout statusLayout;
    private TextView statusText;

    private ProductModel product;
    /**
     * Set only by the five-argument constructor; the attribute-set constructors leave them at 0.
     */
    private int qid, msgId, uid;

    public AgriculturalShopCheckingCardView(Context context, int qid, int msgId, int uid, boolean detailFlag) {
        super(context);
        this.qid = qid;
        this.msgId = msgId;
        this.uid = uid;
    }

    public AgriculturalShopCheckingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgriculturalShopCheckingCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initViews() {
        productImage = (ImageView) findView(R.id.agricultural_item_icon);
        titleText = (TextView) findView(R.id.agricultural_item_title);
        priceText = (TextView) findView(R.id.agricultural_item_price);
        specText = (TextView) findView(R.id.agricultural_item_spec);

        descText = (TextView) findView(R.id.agricultural_item_desc);

        rejectReasonView = (TextView) findView(R.id.reject_reason_view);

        primaryView = findView(R.id.primary_layout);
        secondaryView = findView(R.id.secondary_layout);
        badgeView = findView(R.id.agricultural_item_status);

        statusLayout = (RelativeLayout) findView(R.id.product_tag_layout);
        statusText = (TextView) findView(R.id.product_tag_text);

        getInnerView().setOnClickListener(this);
    }

    /**
     * Exactly one of the two layouts is visible at a time; true selects the secondary one.
     */
    public void toggleStatusViews(boolean isShown) {
        primaryView.setVisibility(isShown ? View.GONE : View.VISIBLE);
        secondaryView.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.widget_agricultural_shop_list_check_card_view;
    }

    @Override
    public void onClick(View v) {
        // Rapid taps are dropped before the status switch.
        if(RequestThrottle.isRapidClick()) return;
        if (v == this.getInnerView()) {
            Intent intent;
            // product is the one stored by the last accepted setInfo call, so setInfo must run
            // before the card can be tapped.
            switch (product.status) {
                case 0:
                    intent = new Intent(getBaseActivity(), ProductDetailActivity.class);
                    intent.putExtra("BUNDLE_ProductModel", product);
                    intent.putExtra("BUNDLE_QID", qid);
                    intent.putExtra("BUNDLE_MSGID", msgId);
                    intent.putExtra("BUNDLE_UID", uid);
                    // The "boolean" extra is fixed to false on this path.
                    intent.putExtra("boolean", false);
                    break;
                case 2:
                    intent = new Intent(getBaseActivity(), EditProductActivity.class);
                    // The edit screen receives only the product id, none of the question, message
                    // or user ids.
                    intent.putExtra("BUNDLE_ID", product.id);
                    break;
                default:
                    // Any status other than 0 or 2 returns here, so no activity is started and
                    // startActivity below is only reached with an assigned intent.
                    return;
            }
            getBaseActivity().startActivity(intent);
        }
    }

    @Override
    public void setInfo(Object arg) {
        if (!(arg instanceof ProductModel)) {
            return;
        }

        product = (ProductModel) arg;

        badgeView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The reason is shown only for status 2 with a non-empty reason; the text is still set in
        // every case, so a hidden view holds the latest value.
        rejectReasonView.setVisibility((product.status == 2 && !TextUtils.isEmpty(product.rejectReason)) ? View.VISIBLE : View.GONE);
        rejectReasonView.setText(product.rejectReason);

        // A null name or spec is printed as an empty string; for example, name "Urea" and spec
        // "50kg" give "Urea 50kg".
        titleText.setText(String.format("%s %s", product.name == null ? "" : product.name, product.spec == null ? "" : product.spec));
        priceText.setText("" + product.price);
        specText.setText(String.format("%s\n%s", product.spec, product.specDetail));

        // Only the first image is used; an empty list shows default_bg.
        if (product.images.size() > 0) {
            ImageLoader.loadImageDefault(productImage, product.images.get(0));
        } else {
            productImage.setImageResource(R.drawable.default_bg);
        }

        // Statuses 0 and 2 show the tag with their own label; every other status hides it.
        switch (product.status) {
            case 0:
                statusLayout.setVisibility(View.VISIBLE);
                statusText.setText("审核中");
                break;
            case 2:
                statusLayout.setVisibility(View.VISIBLE);
                statusText.setText("未通过审核");
                break;
            default:
                statusLayout.setVisibility(View.GONE);
                break;
        }

        descText.setText(product.description);

    }
}
