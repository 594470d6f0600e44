/*
 * Shows one order line as a card in the return flow: product image, name, code, count, price, and
 * a footer. From the order state, setInfo decides whether the footer shows a single action button
 * or a return status label. The button reports the order id to the CountChangeListener given to
 * the two-argument constructor.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.OrdelDetailsModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class ReturnOrderCardView extends BaseCardView implements View.OnClickListener{

    private ImageView productImage;
    private TextView titleView, codeView, countView, totalView, priceView;
    private TextView actionButton, statusView;
    private LinearLayout buttonLayout;
    private OrdelDetailsModel orderModel;
    /**
     * Set only by the (Context, CountChangeListener) constructor. onClick calls it without a null
     * check, so a clickable button needs a card built through that constructor.
     */
    private CountChangeListener listener;

    public ReturnOrderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReturnOrderCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReturnOrderCardView(Context context, CountChangeListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        productImage = (ImageView) findView(R.id.image);
        titleView = (TextView) findView(R.id.product_title);
        codeView = (TextView) findView(R.id.code);
        countView = (TextView) findView(R.id.count);
        buttonLayout = (LinearLayout) findView(R.id.second_layout);
        statusView = (TextView) findView(R.id.text_audit_status);
        actionButton = (TextView) findView(R.id.button_single);
        actionButton.setOnClickListener(this);
        priceView = (TextView) findView(R.id.price);
        totalView = (TextView) findView(R.id.total);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_return_order_card;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()){
            return;
        }
        if (v == actionButton){
            // orderModel must already have been stored by setInfo; only its id reaches the
            // listener.
            listener.onCountChanged(orderModel.id);
        }
    }

    @Override
    public void setInfo(Object object) {
        if (!(object instanceof OrdelDetailsModel)){
            return;
        }

        orderModel = (OrdelDetailsModel) object;

        // The first image is used only when the list is non-empty; otherwise the image view keeps
        // whatever it showed before.
        if (orderModel.product.images.size() > 0){
            ImageLoader.loadImageWithPlaceholder(productImage, orderModel.product.images.get(0), R.drawable.img_default);
        }

        titleView.setText(orderModel.product.name);
        codeView.setText(orderModel.code);
        // Appending an empty string turns count into text for setText.
        countView.setText(orderModel.count + "");
        priceView.setText(orderModel.price);
        // For example, a count of 3 produces 共3件商品 总计.
        totalView.setText(String.format("共%s件商品 总计", orderModel.count));

        // State 0 shows the action button. States 21 to 24 replace it with a status label holding
        // the matching text. Any other state hides the whole footer row.
        if (orderModel.state == 0){
            buttonLayout.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
        }else if (orderModel.state == 21){
            buttonLayout.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            statusView.setText("退货申请中");
        }else if (orderModel.state == 22){
            buttonLayout.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            statusView.setText("退货申请已通过");
        }else if (orderModel.state == 23){
            buttonLayout.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            statusView.setText("申请被拒绝");
        }else if (orderModel.state == 24){
            buttonLayout.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            statusView.setText("退货成功");
        }else {
            buttonLayout.setVisibility(View.GONE);
        }
    }
}
