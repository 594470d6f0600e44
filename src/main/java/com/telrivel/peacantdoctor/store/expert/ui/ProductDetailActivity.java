/*
 * Shows one store product: a swipeable image pager, name, price, reward, note and tags, a product
 * web page below them, and buttons to add to cart, buy now or open the shop. initData reads the
 * product, ids and flags from the launch extras. initViews builds the views, starts the web page
 * and a network reload, and calls refreshViews, which copies the shared product field into every
 * view. The product field is replaced by the network reply and by ProductHolder events, and each
 * replacement is followed by refreshViews; a BooleanHolder event closes the screen. qid, msgId and
 * uid are passed on to the buy dialog and shop screen, and qid also drives the push overlay and
 * reward visibility.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.VerticalPagerView;
import com.telrivel.peacantdoctor.store.expert.holder.BooleanHolder;
import com.telrivel.peacantdoctor.store.expert.holder.ProductHolder;
import com.telrivel.peacantdoctor.order.request.GoodsInfoRequest;
import com.telrivel.peacantdoctor.push.ui.PushOverlayHelper;
import com.telrivel.peacantdoctor.store.agricultural.ui.EditProductActivity;
import com.telrivel.peacantdoctor.store.agricultural.ui.StoreDetailActivity;
import com.telrivel.peacantdoctor.store.expert.model.ProductModel;
import com.telrivel.peacantdoctor.store.expert.widget.ProductBuyDialog;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebView;
import com.telrivel.peacantdoctor.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
    private View addToCartButton;
    private View shopButton;
    private View buyNowButton;

    private View offShelfView;

    private View cartButtonArea;
    private View buyButtonArea;

    private View tagViewOne;
    private View tagViewTwo;
    private View tagViewThree;
    private View tagViewFour;
    private View noteContainer;

    private FrameLayout imageContainer;
    private PDViewPager imagePager;

    private ProductBuyDialog buyDialog;
    private TextView pageIndexText;
    private TextView titleText;
    private TextView subtitleText;
    private TextView priceText;
    private TextView rewardText;
    private TextView noteText;
    /**
     * Read from the extras key "boolean". When true, refreshViews adds an edit button to the title
     * bar and hides the purchase areas and title menu.
     */
    private boolean editMode = false;

    /**
     * The product being shown. It may arrive in the extras and is later replaced by the network
     * reply or a ProductHolder event. While it is null, refreshViews does nothing and onClick only
     * shows a loading toast.
     */
    private ProductModel product;
    private ProductImageAdapter imageAdapter;
    private VerticalPagerView pagerView;
    private NongysWebView webView;

    /**
     * Product id used for the info request and the web page address. A product passed in the
     * extras overrides it with product.id. Zero or less means no request and an empty page
     * address.
     */
    private int pid;
    /**
     * Question id. A value above zero switches the reward visibility rule and, together with
     * fromPayOrder, hides the purchase controls. It is also passed to the overlay helper, the buy
     * dialog and the shop screen.
     */
    private int qid;
    private int uid;
    private int msgId;

    /**
     * Only has an effect together with qid > 0. For example, fromPayOrder true and qid 5 hides
     * purchase; fromPayOrder true and qid 0 does not.
     */
    private boolean fromPayOrder;

    /**
     * Returns an empty string when there is no valid id. Otherwise it appends pid as the id query
     * value, so pid 42 ends in "?id=42".
     */
    private String getProductUrl() {
        if (pid <= 0) {
            return "";
        }
        return "http://store.example:8088/market/goods?id=" + pid;
    }

    /**
     * Skipped entirely when pid <= 0, so a screen opened only with a product model keeps that
     * model until an event replaces it.
     */
    private void loadProduct() {
        if (pid > 0) {
            showLoading();
            ApiRequest request = new GoodsInfoRequest();
            request.addParam("id", pid + "");
            pageHelper.request(request, new ApiResponse() {
                // Created once per request. parseBody fills it, and showMessage assigns it to
                // product and redraws the views.
                ProductModel parsed = new ProductModel();

                @Override
                public void onError(VolleyError error) {
                    // On failure only the loading indicator is cleared, and the previously shown
                    // product stays in place.
                    super.onError(error);
                    hideLoading();
                }

                @Override
                public void showMessage(String message, boolean fromCache) {
                    super.showMessage(message, fromCache);
                    product = parsed;
                    refreshViews();
                    hideLoading();
                }

                @Override
                public void parseBody(JSONObject respBody, boolean fromCache) throws JSONException {
                    super.parseBody(respBody, fromCache);

                    // Only the "goods" object of the response body is read into the model.
                    parsed.parse(respBody.optJSONObject("goods"));
                }
            });
        }
    }

    /**
     * Copies every field of product into the views. It is called from initViews, after each load,
     * and on ProductHolder events, so it must tolerate being run many times.
     */
    private void refreshViews() {
        if (product != null) {
            UserModel userModel = UserManager.getInstance().getUserModel();
            // The settings row is hidden for users whose model reports role two and shown for
            // everyone else.
            findViewById(R.id.rl_settings).setVisibility(userModel.isTdRoleTwo() ? View.GONE : View.VISIBLE);

            if (editMode) {
                titleBar.setSubmitButtonText("编辑");
                // The listener reads product when it is clicked, so the edit screen always gets
                // the id of the latest product shown.
                titleBar.setSubmitOnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProductDetailActivity.this, EditProductActivity.class);
                        intent.putExtra("BUNDLE_ID", product.id);
                        startActivity(intent);
                    }
                });
            }

            // A status of 1 is treated as off shelf here and in onClick, where it blocks the buy
            // and cart dialogs.
            boolean offShelf = product.status == 1;
            offShelfView.setVisibility(offShelf ? View.VISIBLE : View.GONE);

            boolean hidePurchase = (fromPayOrder && qid > 0) || editMode;
            if (hidePurchase) {
                titleBar.hideTitleMenu();
            } else {
                titleBar.showTitleMenu();
            }
            cartButtonArea.setVisibility(hidePurchase ? View.GONE : View.VISIBLE);
            buyButtonArea.setVisibility(hidePurchase ? View.GONE : View.VISIBLE);

            // A new adapter is installed on every refresh so the pager picks up the current
            // product's pictures. The index text then reads, for example, "1/3" for three pictures
            // on the first page, or "0/0" when there are none.
            imageAdapter = new ProductImageAdapter(product);
            imagePager.setAdapter(imageAdapter);
            if (imagePager.getAdapter().getCount() > 0) {
                pageIndexText.setText(String.format("%s/%s", imagePager.getCurrentItem() + 1, imagePager.getAdapter().getCount()));
            } else {
                pageIndexText.setText(String.format("%s/%s", 0, 0));
            }
            titleText.setText(product.name);
            // An empty or null note hides both the container and the text, so no blank row is left
            // behind.
            if (TextUtils.isEmpty(product.note)) {
                noteContainer.setVisibility(View.GONE);
                noteText.setVisibility(View.GONE);
            } else {
                noteText.setText(product.note);
                noteContainer.setVisibility(View.VISIBLE);
                noteText.setVisibility(View.VISIBLE);
            }

            // Both lines are joined with a newline. If subtitle is empty, description is shown as
            // is, even when it is empty too.
            if (TextUtils.isEmpty(product.subtitle)) {
                subtitleText.setText(product.description);
            } else if (TextUtils.isEmpty(product.description)) {
                subtitleText.setText(product.subtitle);
            } else {
                subtitleText.setText(String.format("%s\n%s", product.subtitle, product.description));
            }
            // The price is shown as its plain string form with no currency formatting.
            priceText.setText(String.format("%s", product.price));
            // Users with role one see a platform subsidy label; all others see a plain reward
            // label. Both labels use the same product.reward value.
            rewardText.setText(UserManager.getInstance().getUserModel().isTdRoleOne() ? String.format("示例平台补贴%s元", product.reward) : String.format("奖励%s元", product.reward));

            // In a question context, the reward shows only when isCurrentUser accepts uid.
            // Outside one, it always shows.
            if (qid > 0) {
                boolean isCurrentUser = UserManager.getInstance().isCurrentUser(uid);
                rewardText.setVisibility(isCurrentUser ? View.VISIBLE : View.GONE);
            } else {
                rewardText.setVisibility(View.VISIBLE);
            }

            // Each of the four tag views follows exactly one boolean flag on the product.
            tagViewOne.setVisibility(product.hasTagOne ? View.VISIBLE : View.GONE);
            tagViewTwo.setVisibility(product.hasTagTwo ? View.VISIBLE : View.GONE);
            tagViewThree.setVisibility(product.hasTagThree ? View.VISIBLE : View.GONE);
            tagViewFour.setVisibility(product.hasTagFour ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Without extras, every field keeps its default (null product, 0 ids, false flags), and
     * initViews then closes the screen.
     */
    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            product = bundle.getParcelable("BUNDLE_ProductModel");
            editMode = bundle.getBoolean("boolean", false);
            pid = bundle.getInt("BUNDLE_PID");
            qid = bundle.getInt("BUNDLE_QID");
            uid = bundle.getInt("BUNDLE_UID");
            msgId = bundle.getInt("BUNDLE_MSGID");
            fromPayOrder = bundle.getBoolean("BUNDLE_FROM_PAY_ORDER");
        }
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(2131361895);
        // The screen needs either a positive pid or a passed product. Otherwise it finishes, shows
        // a data error toast, and returns before any view is looked up, which leaves
        // imageContainer and webView null for onDestroy.
        if (pid <= 0 && product == null) {
            finish();
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("数据异常");
            toast.show();
            return;
        } else if (product != null) {
            pid = product.id;
        }
        buyDialog = new ProductBuyDialog(this);
        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);

        // The title menu button opens the cart screen. refreshViews hides this menu when purchase
        // is hidden.
        titleBar.setMenuIcon(2131165397);
        titleBar.setTitleMenuBtnOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductDetailActivity.this,
                        StoreCartActivity.class);
                startActivity(intent);
            }
        });
        addToCartButton = findViewById(R.id.bt_product_add);
        addToCartButton.setOnClickListener(this);
        buyNowButton = findViewById(R.id.bt_product_set);
        buyNowButton.setOnClickListener(this);
        shopButton = findViewById(R.id.dl_bottom);
        shopButton.setOnClickListener(this);
        offShelfView = findViewById(R.id.cl_product_disable);
        cartButtonArea = findViewById(R.id.ll_product_cart);
        buyButtonArea = findViewById(R.id.fl_product_buy);
        pageIndexText = (TextView) findViewById(R.id.large_flower_view);
        titleText = (TextView) findViewById(R.id.test_title);
        subtitleText = (TextView) findViewById(R.id.content);
        priceText = (TextView) findViewById(R.id.fa_name);
        rewardText = (TextView) findViewById(R.id.grade);
        noteText = (TextView) findViewById(R.id.reward_note);
        noteContainer = findViewById(R.id.ll_reward_note);
        tagViewOne = findViewById(R.id.rdb_yz);
        tagViewTwo = findViewById(R.id.rdb_hj);
        tagViewThree = findViewById(R.id.rdb_wd);
        tagViewFour = findViewById(R.id.rdb_zz);
        imagePager = (PDViewPager) findViewById(R.id.imglib_pager);

        // Starts with an empty adapter, whose count is 0, so the pager is valid before
        // refreshViews installs one for the product.
        imageAdapter = new ProductImageAdapter(null);
        imagePager.setAdapter(imageAdapter);
        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Converts the 0-based position to a 1-based index. Position 1 of four pictures
                // shows "2/4".
                pageIndexText.setText(String.format("%s/%s", position + 1, imagePager.getAdapter().getCount()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        imageContainer = (FrameLayout) findViewById(R.id.fl_product_content);

        // Created with the application context and added into imageContainer below. It loads the
        // product page address, which is empty when pid <= 0. The settings after loadUrl apply to
        // later loads in this view.
        webView = new NongysWebView(PDApplication.getAppContext(), this);

        webView.loadUrl(getProductUrl());
        // 启用js
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置Web视图
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setAppCacheEnabled(true);
        // 1024 * 1024 * 50 = 52,428,800 bytes of app cache.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 50);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        imageContainer.addView(webView);

        pagerView = (VerticalPagerView) findViewById(R.id.ia_scrollview);
        // 滚动落在网页容器上时交给网页本身处理
        pagerView.setIJustifyScroll(new VerticalPagerView.JustifyScroll() {
            @Override
            public View justify(View targetView, int moveY) {
                // Any other target view is returned unchanged.
                return imageContainer == targetView ? webView : targetView;
            }
        });
        // The network load is started first, then refreshViews shows any product passed in the
        // extras right away. The reply redraws the views again when it arrives.
        loadProduct();

        refreshViews();
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped before any other check.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (product != null) {
            if (buyNowButton == view) {
                // An off-shelf product shows a toast instead of opening the dialog.
                if (product.status != 1) {
                    // The last argument of bindProduct is false for buy-now and true for
                    // add-to-cart.
                    buyDialog.show();
                    buyDialog.bindProduct(product, qid, msgId, uid, false);
                } else {
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("商品已下架！");
                    toast.show();
                }
            } else if (addToCartButton == view) {
                if (product.status != 1) {
                    buyDialog.show();
                    buyDialog.bindProduct(product, qid, msgId, uid, true);
                } else {
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("商品已下架！");
                    toast.show();
                }
            } else if (shopButton == view) {
                // Opens the product's shop and carries the question, message and user ids along.
                Intent intent = new Intent(this, StoreDetailActivity.class);
                intent.putExtra("BUNDLE_SID", product.shopId);
                intent.putExtra("BUNDLE_QID", qid);
                intent.putExtra("BUNDLE_MSGID", msgId);
                intent.putExtra("BUNDLE_UID", uid);
                startActivity(intent);
            }
        } else {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("加载中，请稍后");
            toast.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two @Subscribe handlers only run
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // The web view is detached from its container before it is destroyed. Both are null when
        // initViews returned early.
        if (imageContainer != null) {
            imageContainer.removeAllViews();
            if (webView != null)
                webView.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The push overlay for qid is shown while this screen is paused and hidden again in
        // onResume.
        PushOverlayHelper.getInstance().showWindow(qid);
    }

    @Subscribe
    public void onRefreshUpdateEvent(BooleanHolder booleanHolder) {
        // Any BooleanHolder event closes the screen, whatever its value.
        finish();
    }

    @Subscribe
    public void onRefreshUpdateEvent(ProductHolder holder) {
        // Replaces the shown product with the one carried by the event and redraws all views.
        product = holder.product;
        refreshViews();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushOverlayHelper.getInstance().hideWindow(qid);
    }

    /**
     * Pages the product images. getCount uses getPics().size() while instantiateItem indexes
     * product.images, so the two lists must have the same length.
     */
    private class ProductImageAdapter extends PagerAdapter {
        /**
         * Shadows the outer product field. Each adapter keeps the model it was built with, and
         * null gives a count of 0.
         */
        private ProductModel product;

        public ProductImageAdapter(ProductModel product) {
            this.product = product;
        }

        @Override
        public int getCount() {
            return product == null ? 0 : product.getPics().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is its ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = new ImageView(ProductDetailActivity.this);
            ImageLoader.loadImageDefault(view, product.images.get(position));
            container.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(ProductDetailActivity.this, AlbumActivity.class);
                    intent.putParcelableArrayListExtra("BUNDLE_PICS", product.getPics());
                    intent.putExtra("BUNDLE_POSITION", position);
                    startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }
    }
}
