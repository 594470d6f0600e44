/*
 * Popup that shows one product, lets the user pick a quantity of at least 1, and on the buy button
 * either adds it to the cart or requests an order split. bindProduct writes into the views found
 * in initViews, so it must run after them, and it stores the qid, msgId, uid and mode flag that
 * are later copied into the launched activity's intent. In order mode the split response is parsed
 * into ProductWrapModel entries grouped by shop and passed to PreOrderListActivity. In cart mode a
 * successful add posts RefreshCartEvent and opens StoreCartActivity. Each request shows the host
 * activity's loading indicator and hides it in both showMessage and onError.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.AddressHolder;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.ClickDismissPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.mall.order.event.RefreshCartEvent;
import com.telrivel.peacantdoctor.order.request.CartAddRequest;
import com.telrivel.peacantdoctor.order.request.OrderSplitRequest;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;
import com.telrivel.peacantdoctor.store.expert.model.ProductModel;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.store.expert.ui.PreOrderListActivity;
import com.telrivel.peacantdoctor.store.expert.ui.StoreCartActivity;
import com.telrivel.peacantdoctor.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductBuyDialog extends ClickDismissPopup {
    /**
     * Null until bindProduct receives a non-null product; addToCart does nothing while it is null.
     */
    private ProductModel product;
    /**
     * qid, msgId and uid are passed on unchanged as intent extras to whichever activity the buy
     * button opens.
     */
    private int qid;
    private int msgId;
    private int uid;
    private ImageView productImage;
    private EditText countInput;
    private View closeButton;
    private View addButton;
    private TextView priceText;
    private TextView rewardText;
    private TextView nameText;
    private View buyButton;
    /**
     * Chooses the buy button's action: true adds to the cart, false requests an order split.
     */
    private boolean fromCart = false;

    public ProductBuyDialog(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

    @Override
    protected boolean initViews() {
        productImage = (ImageView) rootView.findViewById(R.id.image);
        countInput = (EditText) rootView.findViewById(R.id.buy_count);
        closeButton = rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addButton = rootView.findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCount returns 0 for empty or unparsable text, so tapping plus on such text
                // writes 1.
                setCount(getCount() + 1);
            }
        });
        minusButton = rootView.findViewById(R.id.minus);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCount clamps the result, so the count never drops below 1; for example 1 - 1
                // = 0 is written back as "1".
                setCount(getCount() - 1);
            }
        });
        priceText = (TextView) rootView.findViewById(R.id.price);
        rewardText = (TextView) rootView.findViewById(R.id.reward);
        nameText = (TextView) rootView.findViewById(R.id.product_name);
        buyButton = rootView.findViewById(R.id.buy_button);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cart mode adds the product to the cart, otherwise it goes straight to settlement
                if (fromCart) {
                    addToCart();
                } else {
                    submitOrder();
                }
            }
        });
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // An empty listener makes the content view consume taps inside the dialog body, so only
        // taps on the mask dismiss it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.product_buy_dialog;
    }

    /**
     * Clamps to a minimum of 1. Values above 1 are written as decimal text; anything else,
     * including 0 and negatives, becomes "1". The cursor then moves to the end of the text so
     * further typing appends.
     */
    private void setCount(int count) {
        if (count > 1) {
            countInput.setText(String.format("%s", count));
        } else {
            countInput.setText("1");
        }
        countInput.setSelection(countInput.getText().length());
    }

    /**
     * Reads the quantity directly from the edit text, so a typed value is used as is. Empty or
     * non-numeric text, or a number outside int range, makes parseInt throw, and the method
     * returns 0.
     */
    private int getCount() {
        String countStr = countInput.getText().toString();
        try {
            return Integer.parseInt(countStr);
        } catch (Throwable exception) {

        }
        return 0;
    }

    private void submitOrder() {
        // Returns while a loading indicator is already showing, so repeated taps do not send
        // duplicate split requests.
        if (getActivity().isLoadingShowing()) return;
        getActivity().showLoading("结算中...");
        ApiRequest apiRequest = new OrderSplitRequest();
        // Only one product is sent: gids and amounts each carry a single value, the product id and
        // the current quantity as strings.
        apiRequest.addParam("gids", product.id + "");
        apiRequest.addParam("amounts", getCount() + "");
        getManager().request(apiRequest, new ApiResponse() {
            // products and cpAmount are written by parseBody and read by showMessage when it
            // builds the intent.
            ArrayList<ProductWrapModel> products = new ArrayList<>();
            int cpAmount;

            @Override
            public void showMessage(String message, boolean fromCache) {
                super.showMessage(message, fromCache);
                // Only when errNo is 0 is the dialog dismissed and PreOrderListActivity started
                // with the parsed products, cpAmount and bound ids. Loading is hidden in either
                // case.
                if (errNo == 0) {
                    ProductBuyDialog.this.dismiss();
                    Intent intent = new Intent(getActivity(), PreOrderListActivity.class);
                    intent.putParcelableArrayListExtra("BUNDLE_PRODUCT_WRAP_MODELS", products);
                    intent.putExtra("BUNDLE_CPAMOUNT", cpAmount);
                    intent.putExtra("BUNDLE_QID", qid);
                    intent.putExtra("BUNDLE_MSGID", msgId);
                    intent.putExtra("BUNDLE_UID", uid);
                    getActivity().startActivity(intent);
                }
                getActivity().hideLoading();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                getActivity().hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                // A missing list leaves products empty, but cpamount is still read and becomes 0
                // if absent.
                JSONArray wrapArray = body.optJSONArray("list");
                cpAmount = body.optInt("cpamount");
                if (wrapArray != null) {
                    int wrapCount = wrapArray.length();
                    for (int i = 0; i < wrapCount; i++) {
                        JSONObject wrapObject = wrapArray.optJSONObject(i);
                        JSONArray productArray = wrapObject.optJSONArray("lines");

                        // One shop model is shared by every line of this group, and totalAmount
                        // sums their amounts; for example, starting from 0, lines with amounts 2
                        // and 3 leave it at 5.
                        ProductWrapModel.ProductShopModel shop = new ProductWrapModel.ProductShopModel();
                        shop.rebate = wrapObject.optDouble("rebate");
                        shop.money = wrapObject.optDouble("money");
                        shop.fee = wrapObject.optDouble("fee");
                        shop.deliveryType = wrapObject.optInt("delivery");
                        // The id, name, address, contact and phone all come from the nested shop
                        // object, which these lines expect to be present.
                        shop.shopId = wrapObject.optJSONObject("shop").optInt("id");
                        shop.shopName = wrapObject.optJSONObject("shop").optString("name");
                        shop.address = wrapObject.optJSONObject("shop").optString("address");
                        shop.contact = wrapObject.optJSONObject("shop").optString("contact");
                        shop.phone = wrapObject.optJSONObject("shop").optString("phone");
                        // The lines array is read without a null check, so each group is expected
                        // to carry one.
                        int productCount = productArray.length();
                        for (int j = 0; j < productCount; j++) {
                            JSONObject productObject = productArray.optJSONObject(j);
                            ProductWrapModel model = new ProductWrapModel();
                            model.shop = shop;
                            // The line's nested goods object is parsed into the wrap model's
                            // product, and the line's price, money and amount are copied alongside
                            // it.
                            model.product.parse(productObject.optJSONObject("goods"));
                            model.price = productObject.optDouble("price");
                            model.money = productObject.optDouble("monet");
                            model.amount = productObject.optInt("amount");
                            shop.totalAmount += model.amount;
                            products.add(model);
                        }

                    }
                }
            }
        });
    }

    /**
     * Decrement button, found and wired in initViews together with the other buttons.
     */
    private View minusButton;

    private void addToCart() {
        // Returns without sending a request when no product has been bound.
        if (product == null) {
            return;
        }
        getActivity().showLoading("添加中...");
        ApiRequest apiRequest = new CartAddRequest();
        apiRequest.addParam("ids", product.id + "");
        // addrid is sent only when AddressHolder currently has an address; otherwise the request
        // goes without it.
        AddressModel address = AddressHolder.getInstance().getAddress();
        if (address != null) {
            apiRequest.addParam("addrid", address.id + "");
        }
        apiRequest.addParam("nums", getCount() + "");
        getManager().request(apiRequest, new ApiResponse() {

            @Override
            public void showMessage(String message, boolean fromCache) {
                super.showMessage(message, fromCache);
                // On errNo 0 the dialog closes, a RefreshCartEvent is posted on the default
                // EventBus for any subscribers, StoreCartActivity opens with the bound ids, and a
                // success toast is shown.
                if (errNo == 0) {
                    dismiss();
                    EventBus.getDefault().post(new RefreshCartEvent());
                    Intent intent = new Intent(getActivity(), StoreCartActivity.class);
                    intent.putExtra("BUNDLE_QID", qid);
                    intent.putExtra("BUNDLE_MSGID", msgId);
                    intent.putExtra("BUNDLE_UID", uid);
                    getActivity().startActivity(intent);
                    ToastHelper toastHelper = ToastHelper.getInstance();
                    toastHelper.setText("添加成功!");
                    toastHelper.show();

                }
                getActivity().hideLoading();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                getActivity().hideLoading();
            }

        });
    }

    @Override
    public void onAttached() {

    }

    /**
     * A null product is ignored entirely, so values bound earlier stay in place. Only the first
     * image is loaded, and only when the list is not empty. Price and reward are formatted with
     * %s, so they show the default string form of those values.
     */
    public void bindProduct(ProductModel product, int qid, int msgId, int uid, boolean fromCart) {
        if (product != null) {
            this.qid = qid;
            this.msgId = msgId;
            this.uid = uid;
            this.fromCart = fromCart;
            this.product = product;
            if (product.images.size() > 0) {
                ImageLoader.loadImageDefault(productImage, product.images.get(0));
            }
            priceText.setText(String.format("%s", product.price));
            rewardText.setText(String.format("奖励%s元", product.reward));
            nameText.setText(product.name);
        }
    }
}
