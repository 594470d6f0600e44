/*
 * Shows one product of a checkout list in which items are grouped by shop and linked through prev
 * and next in ProductWrapModel. setInfo reads those links: an item with no prev carries the shop
 * name and reward, and an item with no next carries the shop totals, divider and pickup contact
 * block. A tap on the product image opens ProductDetailActivity and passes along the query,
 * message and user ids given to the four-argument constructor. updateAddress separately shows or
 * hides the receiving address, and needs setInfo to have bound a model first.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.store.expert.ui.ProductDetailActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;

public class PayOrderCardView extends BaseCardView implements View.OnClickListener {

    @Override
    protected void initViews() {
        // All lookups use findView on the layout from getLayoutId, except the three pickup fields.
        bottomView = findView(R.id.selectComplete);
        shopName = (TextView) findView(R.id.shopName);
        rewardText = (TextView) findView(R.id.rewardText);
        totalCountText = (TextView) findView(R.id.totalCount);
        productTitle = (TextView) findView(R.id.title);
        productPrice = (TextView) findView(R.id.price);
        shopTotal = (TextView) findView(R.id.shopTotal);
        freightText = (TextView) findView(R.id.freight);
        priceDetail = (TextView) findView(R.id.priceDetail);

        quantityText = (TextView) findView(R.id.count);
        productImage = (ImageView) findView(R.id.image);

        sectionView = findView(R.id.imageContainer);
        divider = findView(R.id.div);

        addressView = findView(R.id.addressLayout);
        contactText = (TextView) findView(R.id.contact);
        phoneText = (TextView) findView(R.id.phone);
        addressText = (TextView) findView(R.id.addressText);

        contactLayout = (LinearLayout) findView(R.id.receiverLayout);

        // Name, mobile and address are searched inside exPickupLayout, so their ids resolve within
        // that block.
        View view = findView(R.id.exPickupLayout);
        contactNameText = (TextView) view.findViewById(R.id.name);
        contactPhoneText = (TextView) view.findViewById(R.id.mobile);
        pickupAddressText = (TextView) view.findViewById(R.id.address);
    }

    /**
     * Set by setInfo. onClick returns early while it is null, and updateAddress dereferences it.
     */
    private ProductWrapModel wrapModel;
    private View addressView;
    private TextView contactText;
    private TextView phoneText;
    private TextView addressText;

    private View sectionView;
    private View divider;
    private TextView shopName;
    private TextView rewardText;
    private TextView totalCountText;

    private ImageView productImage;
    private TextView productTitle;
    private TextView priceDetail;
    private TextView freightText;
    private TextView productPrice;
    private TextView shopTotal;
    private TextView quantityText;
    private View bottomView;

    /**
     * Stores id, from and who as queryId, msgId and uid. They go into the product-detail intent
     * and decide whether the reward shows.
     */
    public PayOrderCardView(Context context, int id, int from, int who) {
        this(context, null);
        queryId = id;
        msgId = from;
        uid = who;
    }

    public PayOrderCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayOrderCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The address texts are filled only when an address exists. The block is visible only when
     * show is true and the address is non-null; for example, show=true with no address keeps it
     * hidden.
     */
    public void updateAddress(boolean show) {
        AddressModel addressModel = wrapModel.address;
        if (addressModel != null) {
            contactText.setText(String.format("收件人：%s", addressModel.contact));
            phoneText.setText(wrapModel.address.tel);
            addressText.setText(String.format("收货地址：%s", wrapModel.address.fullAddr));
        }

        addressView.setVisibility(!show || wrapModel.address == null ? GONE : VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_item_payorder;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick() || wrapModel == null) {
            return;
        }

        // Only the image has an action. Other views, including the inner view registered in
        // setInfo, reach no branch.
        if (v == productImage) {
            Intent intent = new Intent(getContext(), ProductDetailActivity.class);
            intent.putExtra("BUNDLE_ProductModel", wrapModel.product);

            intent.putExtra("BUNDLE_QID", queryId);
            intent.putExtra("BUNDLE_MSGID", msgId);
            intent.putExtra("BUNDLE_UID", uid);
            // Marks the detail screen as opened from the pay-order flow, together with the three
            // ids.
            intent.putExtra("BUNDLE_FROM_PAY_ORDER", true);
            getContext().startActivity(intent);

            return;
        }
    }

    @Override
    public void setInfo(Object info) {
        if (!(info instanceof ProductWrapModel)) {
            return;
        }

        wrapModel = (ProductWrapModel) info;

        // Bottom summary, image section and divider all appear only on an item with no next.
        bottomView.setVisibility(wrapModel.next == null ? VISIBLE : GONE);

        sectionView.setVisibility(wrapModel.next == null ? VISIBLE : GONE);
        divider.setVisibility(wrapModel.next == null ? VISIBLE : GONE);

        // prev == null marks the first item of its shop, which carries the shop name.
        shopName.setVisibility(wrapModel.prev == null ? VISIBLE : GONE);
        shopName.setText(wrapModel.shop.shopName);

        // The shop total is money plus fee, and the fee is shown separately as included.
        shopTotal.setText(String.format("%s", wrapModel.shop.money + wrapModel.shop.fee));
        // The count and fee come from the shop, so every item of one shop shows the same totals.
        totalCountText.setText(String.format("共%s件商品  合计", wrapModel.shop.totalAmount));
        freightText.setText(String.format("含运费%s元", wrapModel.shop.fee));

        // The rebate is labelled as a subsidy for expert users and as a reward otherwise.
        if (UserManager.getInstance().getUserModel().hasExpert) {
            rewardText.setText(String.format("农医生补贴%s元", wrapModel.shop.rebate));
        } else {
            rewardText.setText(String.format("奖励%s元", wrapModel.shop.rebate));
        }

        // The reward label is shown only on a shop's first item. When queryId is above 0, it also
        // requires isCurrentUser(uid) to be true.
        rewardText.setVisibility(queryId > 0
                ? (!UserManager.getInstance().isCurrentUser(uid) || wrapModel.prev != null ? GONE : VISIBLE)
                : (wrapModel.prev != null ? GONE : VISIBLE));

        productTitle.setText(wrapModel.product.name);
        productPrice.setText(String.format("%s", wrapModel.price));
        quantityText.setText(String.format("× %s", wrapModel.amount));
        // getDeliveryText on the shop supplies the delivery description.
        priceDetail.setText(wrapModel.shop.getDeliveryText());

        // The image click listener is attached on each bind rather than in initViews.
        productImage.setOnClickListener(this);
        // The first product image is loaded only when the list is non-empty.
        if (wrapModel.product.images.size() > 0) {
            ImageLoader.loadImageDefault(productImage, wrapModel.product.images.get(0));
        }

        getInnerView().setOnClickListener(this);

        // pickup contact info
        if (wrapModel.shop.deliveryType == 0 || wrapModel.next != null) {
            contactLayout.setVisibility(GONE);
            return;
        }

        contactLayout.setVisibility(VISIBLE);

        contactNameText.setText(String.format("联系人：%s", wrapModel.shop.contact == null ? "" : wrapModel.shop.contact));
        contactPhoneText.setText(String.format("电话：%s", wrapModel.shop.phone == null ? "" : wrapModel.shop.phone));
        pickupAddressText.setText(String.format("提货地址：%s", wrapModel.shop.address == null ? "" : wrapModel.shop.address));
    }


    private LinearLayout contactLayout;
    private TextView contactNameText;
    private TextView contactPhoneText;
    private TextView pickupAddressText;


    /**
     * Default to 0 when the two- or three-argument constructor is used. With queryId 0, the reward
     * visibility ignores uid.
     */
    private int queryId;
    private int msgId;
    private int uid;
}
