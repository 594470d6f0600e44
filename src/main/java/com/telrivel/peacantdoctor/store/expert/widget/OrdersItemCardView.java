/*
 * Shows one product line of an order, and reports a tap on it to a ProductSelectListener. setInfo
 * binds an OrdelDetailsModel: the first product image, product name, detail name and price. The
 * listener comes only from the two-argument constructor, and OrderCardView implements that
 * interface.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.OrdelDetailsModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class OrdersItemCardView extends BaseCardView implements View.OnClickListener{
    private ImageView image;
    private TextView titleText;
    private TextView nameText; // name
    /**
     * 商品的价格
     */
    private TextView priceText;
    /**
     * Only the (Context, ProductSelectListener) constructor sets this; the inflation constructors
     * leave it null, and taps then do nothing.
     */
    private ProductSelectListener listener;
    private OrdelDetailsModel details;


    public OrdersItemCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OrdersItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor for rows built in code.
     */
    public OrdersItemCardView(Context context, ProductSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initViews() {
        image = (ImageView) findView(R.id.image);
        titleText = (TextView) findView(R.id.title);
        nameText = (TextView) findView(R.id.name);
        priceText = (TextView) findView(R.id.price);
        innerView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_orders_details;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before the listener is called.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (v == innerView)  {
            if (listener != null) {
                // Passes the product of the bound detail, not the detail itself.
                listener.onProductSelected(details.product);
            }
        }

    }
    @Override
    public void setInfo(Object info) {
        if (!(info instanceof OrdelDetailsModel)) {
            return;
        }

        details = (OrdelDetailsModel) info;
        // The first image is loaded with default_image as placeholder only when the product has
        // images. With none, the ImageView is left untouched.
        if (details.product.images.size() > 0) {
            ImageLoader.loadImageWithPlaceholder(image, details.product.images.get(0), R.drawable.default_image);
        }
        titleText.setText(details.product.name);
        nameText.setText(details.name);
        // The price is turned into text by string concatenation.
        priceText.setText(details.price + "");
    }
}
