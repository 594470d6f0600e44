/*
 * Shows a purchase popup for one ProductModel: image, price, stock and description, plus a
 * quantity field with minus and plus buttons. setProduct writes into the views found by initViews,
 * so those views must already be set. The quantity exists only as the field's text, which getCount
 * reads and setCount writes. Pressing buy checks the quantity against stock and sends a
 * ToBuyRequest through the activity's pageHelper. When the response holds a preorder, it opens
 * EntityBuyActivity with that order.
 */
package com.telrivel.peacantdoctor.eshop.widget;

import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.ClickDismissPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.eshop.model.ProductModel;
import com.telrivel.peacantdoctor.eshop.model.ShopOrderModel;
import com.telrivel.peacantdoctor.eshop.ui.EntityBuyActivity;
import com.telrivel.peacantdoctor.shop.request.ToBuyRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductBuyView extends ClickDismissPopup {
    private View closeButton;
    private ImageView productImage;
    private TextView priceText;
    private TextView stockText;
    private TextView descText;

    private EditText countEdit;
    private View buyButton;
    private View minusButton;
    private View addButton;

    private ProductModel product;

    public ProductBuyView(BaseActivity activity) {
        super(activity);
    }

    /**
     * Keeps the shown count at least 1: setCount(0) or setCount(-2) shows "1", and setCount(4)
     * shows "4". The cursor then moves to the end of the text.
     */
    private void setCount(int count) {
        if (count > 1) {
            countEdit.setText(String.format("%s", count));
        } else {
            countEdit.setText("1");
        }

        countEdit.setSelection(countEdit.getText().length());
    }

    private void hideKeyboard(View v) {
        if (v == null)
            return;

        InputMethodManager inputMethodManager
                = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Parses the field as an int and falls back to 0 on any failure, so an empty field or text
     * like "abc" reads as 0, which buy then rejects.
     */
    private int getCount() {
        String countStr = countEdit.getText().toString();

        int cnt = 0;
        try {
            cnt = Integer.parseInt(countStr);
        } catch (Throwable e) {

        }

        return cnt;
    }

    private void buy() {
        if (product == null)
            return;

        // Accepts only 1 to stock. With stock 5, a count of 0 or 6 shows the quantity warning
        // toast and sends no request.
        if (getCount() > 0 && getCount() <= product.stock) {

            ApiRequest request = new ToBuyRequest();
            request.addParam("goods_id", product.id + "");
            request.addParam("amount", getCount() + "");

            // The anonymous ApiResponse builds the order in parseBody and acts on it only in
            // showMessage.
            getActivity().pageHelper.request(request, new ApiResponse() {
                ShopOrderModel order;

                @Override
                public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                    super.parseBody(body, fromCache);
                    // optJSONObject yields null when "preorder" is absent or not an object, and
                    // that value goes to ShopOrderModel as it is.
                    order = new ShopOrderModel(body.optJSONObject("preorder"));
                }

                @Override
                public void onError(VolleyError er) {
                    super.onError(er);
                }

                @Override
                public void showMessage(String str, boolean isError) {
                    super.showMessage(str, isError);

                    // Opens the order screen only when errNo, inherited from ApiResponse, is 0 and
                    // parseBody produced an order. Otherwise only the base message handling runs.
                    if (errNo == 0 && order != null) {
                        Intent intent = new Intent(getActivity(), EntityBuyActivity.class);
                        intent.putExtra("BUNDLE_ProductModel", order);

                        getActivity().startActivity(intent);
                    }
                }
            });
        } else {
            ToastHelper helper = ToastHelper.getInstance();
            helper.setText("请填写合理数量");
            helper.show();
        }
    }

    public void setProduct(ProductModel productModel) {
        if (productModel != null) {

            product = productModel;

            // Only the first image is shown, and only when the list is not empty.
            if (product.images.size() > 0) {
                ImageLoader.loadImageDefault(productImage, product.images.get(0));
            }

            // payType 2 shows the cash price and 1 the gold price; any other value shows both,
            // e.g. price 10 and gold 50 gives "10元+50金币".
            if (product.payType == 2) {
                priceText.setText(String.format("%s元", product.price));
            } else if (product.payType == 1) {
                priceText.setText(String.format("%s金币", product.gold));
            } else {
                priceText.setText(String.format("%s元+%s金币", product.price, product.gold));
            }

            stockText.setText(String.format("剩余库存%s", product.stock));

            // A null or empty description is shown as an empty string.
            descText.setText(!TextUtils.isEmpty(product.description) ? product.description : "");
        }
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }

    @Override
    protected boolean initViews() {

        productImage = rootView.findViewById(R.id.image);
        countEdit = rootView.findViewById(R.id.edit_count);

        closeButton = rootView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                hideKeyboard(countEdit);
            }
        });

        addButton = rootView.findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plus stops at stock: with stock 3 and a count of 3, newCnt 4 is rejected, the
                // field is set to 3 and the warning toast shows.
                int newCnt = getCount() + 1;

                if (newCnt <= product.stock) {
                    setCount(newCnt);
                } else {
                    setCount(product.stock);

                    ToastHelper helper = ToastHelper.getInstance();
                    helper.setText("请填写合理数量");
                    helper.show();

                }
            }
        });

        minusButton = rootView.findViewById(R.id.minus);
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus relies on setCount's lower bound, so from 1 the field stays at 1.
                setCount(getCount() - 1);
            }
        });

        priceText = rootView.findViewById(R.id.text_price);
        stockText = rootView.findViewById(R.id.text_stock);
        descText = rootView.findViewById(R.id.text_desc);

        buyButton = rootView.findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                buy();

                // The popup is dismissed once buy returns, whether or not the quantity was
                // accepted.
                dismiss();
                hideKeyboard(countEdit);
            }
        });

        // Tapping the mask closes the popup and hides the keyboard, the same as the close button.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                hideKeyboard(countEdit);
            }
        });

        // swallow clicks so that they do not reach the mask
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return false;
    }

    @Override
    protected int getLayoutId() {
        return 2131362074;
    }
}
