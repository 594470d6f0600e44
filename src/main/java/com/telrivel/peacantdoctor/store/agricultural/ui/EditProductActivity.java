/*
 * Edits the price and reward of one product identified by the BUNDLE_ID extra. On opening it
 * fetches the product and its display texts, then fills the image, labels and two edit boxes; the
 * title-bar submit button sends the edited values. A successful save posts the updated product and
 * a review flag on the EventBus, then closes the screen, after a confirmation popup when review is
 * needed. A missing or zero id closes the screen at once with a toast.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.PlainPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.store.expert.holder.BooleanHolder;
import com.telrivel.peacantdoctor.store.expert.holder.ProductHolder;
import com.telrivel.peacantdoctor.store.order.request.CustomUrlRequest;
import com.telrivel.peacantdoctor.store.order.request.EditGoodsRequest;
import com.telrivel.peacantdoctor.store.expert.model.ProductModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProductActivity extends BaseActivity {

    /**
     * Zero means no usable id, and initViews closes the activity in that case.
     */
    private int productId;

    private EditText priceEdit;
    private EditText rebateEdit;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, which initViews treats as bad data.
            productId = bundle.getInt("BUNDLE_ID");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(2131361853);

        // finish only schedules the close, so the method returns here to skip binding the title
        // bar and sending the detail request.
        if (productId == 0) {
            finish();
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("数据异常");
            toast.show();
            return;
        }

        // titleBar is not declared in this class, so it is the field inherited from BaseActivity.
        titleBar = (BaseTitleBar) findViewById(2131232022);
        titleBar.setTitle("编辑商品");
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("提交");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProduct();
            }
        });

        // Loads the product together with the price and reward explanation texts.
        ApiRequest request = new CustomUrlRequest("http://api.agri-shop.example:8088/shop/goods/editprice");
        request.addParam("id", productId + "");//商品id

        pageHelper.request(request, new ApiResponse() {
            // These start as empty values that parseBody overwrites from the response.
            ProductModel product = new ProductModel();
            //显示文字
            String priceText = "";
            String rebateText = "";

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                product.parse(body.optJSONObject("goods"));
                //显示文字
                priceText = body.optString("pricetext");
                rebateText = body.optString("rebatetext");
            }

            @Override
            public void showMessage(String text, boolean fromCache) {
                // Binding runs without checking errNo, so the views show whatever was parsed.
                super.showMessage(text, fromCache);
                //详情
                bindProduct(product, priceText, rebateText);
            }
        });
    }

    /**
     * priceEdit and rebateEdit are assigned only here, so saveProduct depends on this having run
     * after a detail response.
     */
    private void bindProduct(final ProductModel product, String priceText, String rebateText) {
        ImageView image = (ImageView) findViewById(R.id.image);
        // The image shows only when at least one exists, and tapping it opens the album at the
        // first picture.
        if (product.images.size() > 0 && image != null) {
            ImageLoader.loadImageDefault(image, product.images.get(0));
            //查看大图
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(EditProductActivity.this, AlbumActivity.class);
                    intent.putParcelableArrayListExtra("BUNDLE_PICS", product.getPics());
                    intent.putExtra("BUNDLE_POSITION", 0);
                    startActivity(intent);
                }
            });
        }
        ((TextView) findViewById(2131231402)).setText(product.name);
        ((TextView) findViewById(2131231068)).setText(TextUtils.isEmpty(product.unit) ? "单价" : String.format("单价(%s)", product.unit));
        ((TextView) findViewById(2131231512)).setText(priceText);
        ((TextView) findViewById(2131231609)).setText(rebateText);
        ((TextView) findViewById(2131231507)).setText(String.format("%s", product.price));
        ((TextView) findViewById(2131231608)).setText(String.format("每件奖励%s元", product.rebate));
        // The edit boxes start with the current values, so a price of 12.5 appears as 12.5, and
        // the cursor is placed after the last character.
        priceEdit = (EditText) findViewById(2131231066);
        priceEdit.setText(String.format("%s", product.price));//默认显示价格
        //光标默认位于最后
        priceEdit.setSelection(priceEdit.length());
        rebateEdit = (EditText) findViewById(2131231070);
        rebateEdit.setText(String.format("%s", product.rebate));//默认显示奖励
        //光标默认位于最后
        rebateEdit.setSelection(rebateEdit.length());
    }

    private void saveProduct() {
        // Taps are ignored when they come too fast or while the loading view is showing.
        if (RequestThrottle.isRapidClick()) return;
        if (isLoadingShowing()) return;

        //提交
        ApiRequest request = new EditGoodsRequest();
        // The text is sent exactly as typed, with no number check here.
        request.addParam("price", priceEdit.getText().toString());//价格
        request.addParam("rebate", rebateEdit.getText().toString());//奖励
        request.addParam("id", productId + "");//商品id

        pageHelper.request(request, new ApiResponse() {
            ProductModel product = new ProductModel();
            // Read from the needShengHe key; optBoolean leaves it false when the key is absent.
            boolean needReview = false;//需要审核

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);

                product.parse(body.optJSONObject("goods"));
                needReview = body.optBoolean("needShengHe");
            }

            @Override
            public void showMessage(String text, boolean fromCache) {
                super.showMessage(text, fromCache);
                if (errNo == 0) {
                    //提示
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("修改成功");
                    toast.show();
                    // ProductHolder lets list screens such as AgriculturalManagerActivity update
                    // the price and rebate of the matching item, and BooleanHolder carries whether
                    // review is needed.
                    EventBus.getDefault().post(new ProductHolder(product));
                    EventBus.getDefault().post(new BooleanHolder(needReview));
                    // With review needed the screen stays open until the popup is confirmed;
                    // otherwise it closes at once.
                    if (needReview) {
                        final PlainPopup popup = new PlainPopup(EditProductActivity.this);
                        popup.show();
                        popup.setTitle("我们需要审核您提交的商品信息，24小时内会有审核结果，请耐心等待");
                        popup.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        finish();
                    }
                }
                hideLoading();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }
        });
    }
}
