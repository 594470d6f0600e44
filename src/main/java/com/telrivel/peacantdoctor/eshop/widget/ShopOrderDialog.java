package com.telrivel.peacantdoctor.eshop.widget;

import android.content.Intent;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.AlertPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.eshop.model.ShopOrderModel;
import com.telrivel.peacantdoctor.eshop.ui.EntityBuyActivity;
import com.telrivel.peacantdoctor.shop.request.ToBuyRequest;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks to buy one of an item in place, showing its price and stock. Confirming runs the given
 * listener, or without one places the order and opens the order screen.
 */
public class ShopOrderDialog extends AlertPopup {
    private final View.OnClickListener confirmListener;
    private final int oid;
    private final int price;
    private final int stock;
    private final int type;
    private final int payType;

    public ShopOrderDialog(BaseActivity activity, View.OnClickListener confirmListener, int oid, int price, int stock, int type, int payType) {
        super(activity);
        this.confirmListener = confirmListener;
        this.oid = oid;
        this.price = price;
        this.stock = stock;
        this.type = type;
        this.payType = payType;
    }

    @Override
    protected void initViews() {
        setTitle("确认兑换");
        // payType 1 is paid in gold and 2 in money, as on the goods page.
        setInfo(String.format("%s%s，剩余库存%s", price, payType == 2 ? "元" : "金币", stock));
        setConfirmListener(confirmListener != null ? confirmListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                order();
            }
        });
    }

    private void order() {
        if (stock <= 0) {
            ToastHelper.getInstance().setText("库存不足").show();
            return;
        }
        ApiRequest request = new ToBuyRequest();
        request.addParam("goods_id", oid + "");
        request.addParam("amount", "1");
        request.addParam("type", type + "");
        getActivity().pageHelper.request(request, new ApiResponse() {
            ShopOrderModel order;

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                order = new ShopOrderModel(body.optJSONObject("preorder"));
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                if (errNo == 0 && order != null) {
                    dismiss();
                    Intent intent = new Intent(getActivity(), EntityBuyActivity.class);
                    intent.putExtra("BUNDLE_ProductModel", order);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shop_order;
    }

    @Override
    public void onAttached() {
    }
}
