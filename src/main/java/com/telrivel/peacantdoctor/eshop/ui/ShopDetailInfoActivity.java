/*
 * Product detail page for one goods id taken from the launching intent. initViews adds two
 * fragments, one for product info and one for web detail, then calls loadProduct. When the request
 * succeeds, bindProduct hands the parsed ProductModel to both fragments and sets the buy label.
 * onClick sends the buy button to the buy sheet, the draw dialog or a no-permission toast,
 * depending on canBuy and type.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.eshop.model.ProductModel;
import com.telrivel.peacantdoctor.eshop.widget.CustomDragLayout;
import com.telrivel.peacantdoctor.eshop.widget.LuckDrawDialog;
import com.telrivel.peacantdoctor.eshop.widget.ProductBuyView;
import com.telrivel.peacantdoctor.shop.request.GoodsDetailRequest;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 */
public class ShopDetailInfoActivity extends BaseActivity implements View.OnClickListener {
    private BaseTitleBar titleBar;
    private ProductDetailFragment infoFragment;
    private ProductWebFragment detailFragment;
    private View buyButton;
    private TextView priceView;

    private ProductBuyView buyView;
    private LuckDrawDialog permissionDialog;

    /**
     * Stays 0 when the launcher passed no BUNDLE_SID. The request is still sent with goods_id=0.
     */
    private int goodsId;

    /**
     * Null until parseBody runs. onClick checks for null so a tap before loading finishes falls
     * through to the toast.
     */
    private ProductModel product;

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // ShopLoginDayActivity starts this screen with its scid as BUNDLE_SID, so this can
            // also be a sign-card product.
            goodsId = bundle.getInt("BUNDLE_SID", 0);
        }
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.act_product_detail_info);
        titleBar = findViewById(R.id.title_bar);
        titleBar.hideSubmitButton();
        buyButton = findViewById(R.id.button_buy);
        buyButton.setOnClickListener(this);
        priceView = findViewById(R.id.tips_price);
        buyView = new ProductBuyView(this);
        infoFragment = new ProductDetailFragment();

        detailFragment = new ProductWebFragment();
        // Both fragments are added here, before loadProduct starts, so bindProduct always has
        // instances to call setProduct on.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_main_info, infoFragment)
                .add(R.id.web_container, detailFragment)
                .commit();

        // Empty callback, so reaching the next page in the drag layout has no effect here.
        CustomDragLayout.OnNextPageListener onNextPageListener = new CustomDragLayout.OnNextPageListener() {
            @Override
            public void onNextPage() {

            }
        };

        CustomDragLayout customDragLayout = findViewById(R.id.drag_main);
        customDragLayout.setNextPageListener(onNextPageListener);

        loadProduct();
    }

    private void loadProduct() {
        //商品详情
        ApiRequest getShopItem = new GoodsDetailRequest();
        getShopItem.addParam("goods_id", "" + goodsId);
        pageHelper.request(getShopItem, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean isCache) {
                super.showMessage(msg, isCache);
                if (errNo == 0) {
                    // Uses the product field that parseBody assigned for this response.
                    bindProduct(product);
                    // Falls back to a generic title when the product title is empty.
                    titleBar.setTitle(TextUtils.isEmpty(product.title) ? "商品" : product.title);
                }
            }

            @Override
            public void parseBody(JSONObject jsonObject, boolean isCache) throws JSONException {
                super.parseBody(jsonObject, isCache);
                JSONObject jsonDetail = jsonObject.optJSONObject("goods");
                product = new ProductModel(jsonDetail);
            }

        });
    }

    /**
     * 绑定
     */
    private void bindProduct(ProductModel product) {
        // Only the label and background change here. The buy button stays clickable, and onClick
        // checks canBuy again.
        if (product.canBuy) {
            priceView.setText("立即购买");
            priceView.setBackgroundResource(R.mipmap.cao_bt);
        } else {
            // Shows the server's buyTip instead of the buy label when the product cannot be
            // bought.
            priceView.setText(product.buyTip);
            priceView.setBackgroundResource(R.mipmap.dis_bt);
        }

        infoFragment.setProduct(product);
        detailFragment.setProduct(product);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == buyButton) {
            // Reached only for the buy button, once a product is loaded and canBuy is true.
            if (null != product && product.canBuy) {
                switch (product.type) {
                    case 1:
                    case 2:
                    case 3:
                        // Types 1 to 3 open the buy sheet. It is shown first and then given the
                        // product.
                        buyView.show();
                        buyView.setProduct(product);
                        return;
                    case 4:
                    case 5:
                        // Types 4 and 5 build a fresh LuckDrawDialog on each tap from the
                        // product's draw info, id and type. The field keeps only the latest one.
                        permissionDialog = new LuckDrawDialog(this, product.drawInfo, product.id, product.type);
                        permissionDialog.show();
                        return;
                    default:
                        // Any other type returns silently with no toast.
                        return;
                }
            }
        }
        // Reached for any other view, for a null product, or when canBuy is false. All three show
        // the no-permission toast.
        showPermissionDialog();
    }


    private void showPermissionDialog() {
        ToastHelper toast = ToastHelper.getInstance();
        toast.setText("您没有权限购买此商品");
        toast.show();
    }
}
