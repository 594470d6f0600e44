/*
 * Renders one product line of a pre-order whose items are grouped by shop, using the
 * ProductWrapModel's prev and next links to tell the first and last item of each shop. initViews
 * looks up the child views of the layout named by getLayoutId, and setInfo relies on those
 * lookups. setInfo stores the model, fills the views and registers this view as click listener.
 * onClick then reads the stored model to open the product detail or the delivery-way screen.
 * updateAddress reads the shared receiver address from AddressHolder on its own, so the address
 * block can be refreshed without rebinding the model.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.AddressHolder;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.store.expert.ui.DeliveryWayActivity;
import com.telrivel.peacantdoctor.store.expert.ui.ProductDetailActivity;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;

public class PreOrderCardView extends BaseCardView implements View.OnClickListener{
    /**
     * The ids are assigned after this(...) returns, so any code run during superclass construction
     * still sees them as zero. Only the product-image tap forwards them.
     */
    public PreOrderCardView(Context context,int qid,int msgId,int doctorId){
        this(context,null,0);
        this.qid=qid;
        this.msgId=msgId;
        this.uid=doctorId;
    }
    private View pendingView;
    private TextView shopName;
    private View paymentStatusView;
    private TextView rewardView;
    private TextView priceView;
    private TextView titleView;
    private TextView countView;
    private TextView totalView;
    private TextView freightView;
    private TextView deliveryView;
    private TextView quantityView;
    private ImageView productImage;
    private View pendingDivider;
    private View addressLayout;
    private TextView receiverName;
    private TextView receiverTel;
    private TextView receiverAddress;
    private LinearLayout contactLayout;
    private TextView contactNameView;
    private TextView contactPhoneView;
    private TextView deliveryAddressView;

    /**
     * Null until setInfo receives a ProductWrapModel, and onClick ignores every tap while it is
     * null.
     */
    private ProductWrapModel model;
    private int qid;
    private int msgId;
    /**
     * Holds the doctorId constructor argument and is sent as BUNDLE_UID.
     */
    private int uid;

    public PreOrderCardView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public PreOrderCardView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        paymentStatusView=findView(2131231913);
        shopName=(TextView)findView(2131231194);
        rewardView=(TextView)findView(2131231608);
        countView=(TextView)findView(2131231864);
        titleView=(TextView)findView(R.id.title);
        priceView=(TextView)findView(2131231507);
        totalView=(TextView)findView(2131231870);
        freightView=(TextView)findView(2131231815);
        deliveryView=(TextView)findView(2131231052);
        quantityView=(TextView)findView(2131231439);
        productImage=(ImageView)findView(R.id.image);
        pendingView=findView(2131231368);
        pendingDivider=findView(2131231048);
        addressLayout=findView(2131230767);
        receiverName=(TextView)findView(2131230765);
        receiverTel=(TextView)findView(2131230766);
        receiverAddress=(TextView)findView(2131230769);
        contactLayout=(LinearLayout)findView(2131231844);
        // The three contact text views are searched inside this nested view with findViewById, so
        // they resolve within that subtree only.
        View view=findView(2131231833);
        contactNameView=(TextView)view.findViewById(2131232006);
        contactPhoneView=(TextView)view.findViewById(2131232005);
        deliveryAddressView=(TextView)view.findViewById(2131230759);
    }

    /**
     * With no stored address the three text views keep their earlier text, but the layout is
     * hidden below anyway.
     */
    public void updateAddress(boolean showAddressLayout){
        AddressModel addressModel = AddressHolder.getInstance().getAddress();
        if(addressModel != null){
            receiverName.setText(String.format("收件人：%s", addressModel.contact));
            receiverTel.setText(addressModel.tel);
            receiverAddress.setText(String.format("收货地址：%s", addressModel.fullAddr));
        }
        // Visible only when the caller asks for it and an address exists. For example,
        // showAddressLayout true with a null address gives GONE.
        addressLayout.setVisibility(!showAddressLayout || addressModel == null ? GONE : VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return 2131361995;
    }

    @Override
    public void onClick(View v) {
        // The throttle runs before the model check, so a rapid second tap is dropped even on a
        // bound card.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (null == model) {
            return;
        }
        Intent intent = null;
        // The image tap sends the product and all three ids. The delivery tap sends the shop under
        // the same BUNDLE_ProductModel key and no ids. Any other view, including the inner view
        // that setInfo also wires here, reaches the final return.
        if (v == productImage) {
            intent = new Intent(this.getContext(), ProductDetailActivity.class);
            intent.putExtra("BUNDLE_ProductModel", model.product);
            intent.putExtra("BUNDLE_QID", qid);
            intent.putExtra("BUNDLE_MSGID", msgId);
            intent.putExtra("BUNDLE_UID", uid);
        } else if (v == deliveryView) {
            // This intent is built from getBaseActivity(), while startActivity below goes through
            // getContext().
            intent = new Intent(this.getBaseActivity(), DeliveryWayActivity.class);
            intent.putExtra("BUNDLE_ProductModel", model.shop);
        } else
            return;
        getContext().startActivity(intent);
    }

    @Override
    public void setInfo(Object info) {
        // Other input is ignored and leaves the previous model and views as they were.
        if (!(info instanceof ProductWrapModel)) {
            return;
        }
        model = (ProductWrapModel) info;

        // The last item of a shop (next == null) shows the payment status, pending row and divider.
        paymentStatusView.setVisibility(model.next == null ?VISIBLE:GONE);
        pendingView.setVisibility(model.next == null ?VISIBLE:GONE);
        pendingDivider.setVisibility(model.next == null ?VISIBLE:GONE);
        // The shop name and reward show only on the first item of a shop (prev == null).
        shopName.setVisibility(model.prev == null ?VISIBLE:GONE);
        rewardView.setVisibility(model.prev == null ?VISIBLE:GONE);

        shopName.setText(model.shop.shopName);
        totalView.setText(String.format("%s", model.shop.money + model.shop.fee));
        countView.setText(String.format("共%s件商品  合计",
                model.shop.totalAmount));
        // The fee shown here is also one of the two terms in the total above.
        freightView.setText(String.format("含运费%s元", model.shop.fee));
        // Experts see subsidy wording and others see reward wording, for the same
        // model.shop.rebate value. A user model must be present.
        String rewardText = UserManager.getInstance().getUserModel().hasExpert?String.format("农医生补贴%s元",model.shop.rebate):String.format("奖励%s元",model.shop.rebate);
        rewardView.setText(rewardText);

        titleView.setText(model.product.name);
        // The price comes from the wrapper's own price, not from product.price as in
        // ProductItemCardView.
        priceView.setText(String.format("%s", model.price));
        quantityView.setText(String.format("× %s",model.amount));
        deliveryView.setText(model.shop.getDeliveryText());
        // The listeners are reinstalled on every bind, and onClick reads the current model, so a
        // rebound card opens screens for its new item.
        deliveryView.setOnClickListener(this);
        productImage.setOnClickListener(this);
        // An empty image list leaves the image view as it was.
        if (model.product.images.size() > 0) {
            ImageLoader.loadImageDefault(productImage, model.product.images.get(0));
        }
        // Taps on the whole card reach onClick but start nothing, because no branch there matches
        // the inner view.
        getInnerView().setOnClickListener(this);

        // The pickup contact shows only for a non-zero delivery type on the last item of a shop. Null
        // fields print as empty text after their labels.
        if(model.shop.deliveryType != 0 && model.next == null) {
            contactLayout.setVisibility(VISIBLE);
            contactNameView.setText(String.format("联系人：%s", model.shop.contact == null ? "" : model.shop.contact));
            contactPhoneView.setText(String.format("电话：%s", model.shop.phone == null ? "" : model.shop.phone));
            deliveryAddressView.setText(String.format("提货地址：%s", model.shop.address == null ? "" : model.shop.address));
        }else{
            contactLayout.setVisibility(GONE);
        }

    }
}
