/*
 * Shows a product's detail page in a web view that is created in code and added to the layout's
 * frame. initViews builds the view, loads the current product's detailUrl (or an empty string when
 * there is no product) and applies its settings. setProduct stores a new product and loads its
 * URL. onDestroy detaches the web view from its frame before destroying it.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.eshop.model.ProductModel;
import com.telrivel.peacantdoctor.web.NongysWebView;

public class ProductWebFragment extends BaseFragment {
    private FrameLayout webContainer;
    private NongysWebView webView;
    private ProductModel product;

    private String getProductUrl() {
        return product == null ? "" : product.detailUrl;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_product_detail_web;
    }

    @Override
    protected void initViews() {
        super.initViews();
        webContainer = (FrameLayout) findView(R.id.web_layout);
        webView = new NongysWebView(PDApplication.getInstance(), getBaseActivity());
        webView.loadUrl(getProductUrl());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setAppCacheEnabled(true);
        // 50 * 1024 * 1024 is 52,428,800 bytes.
        webView.getSettings().setAppCacheMaxSize(50 * 1024 * 1024);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webContainer.addView(webView);
    }

    /**
     * webView is created in initViews, so this must only be called after initViews has run.
     */
    public void setProduct(ProductModel product) {
        this.product = product;
        webView.loadUrl(getProductUrl());
    }

    @Override
    public void onDestroy() {
        // Both checks let onDestroy run even when initViews never created the views.
        if (webContainer != null) {
            webContainer.removeAllViews();
            if (webView != null) {
                webView.destroy();
            }
        }
        super.onDestroy();
    }
}
