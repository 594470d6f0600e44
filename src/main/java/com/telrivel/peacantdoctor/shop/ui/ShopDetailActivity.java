/*
 * Shows one shop's details, fetched by the shop id from the "sid" extra: header picture, name,
 * address, rating, comment count, goods grid and promotions. loadShop runs on create and on each
 * new intent. parseBody builds the ShopModel and the picture URL list, then showMessage fills the
 * views and wires most click targets. Clicks do nothing until a shop has loaded. After that they
 * start a call or open the comment list, comment editor, album, map detail or share menu. The
 * scroll offset is saved on pause and reapplied on resume and after each reload.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.request.ShopInfoRequest;
import com.telrivel.peacantdoctor.base.album.AlbumActivity;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.FixHeightGridView;
import com.telrivel.peacantdoctor.base.widget.FixHeightListView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.share.ShareContent;
import com.telrivel.peacantdoctor.share.ShareMenuPopupWindow;
import com.telrivel.peacantdoctor.shop.model.ShopModel;
import com.telrivel.peacantdoctor.shop.model.ShopPicModel;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.PermissionHelper;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends BaseSlideActivity implements
        View.OnClickListener {

    private BaseTitleBar titleBar;
    private ImageView shopImage;
    private TextView nameView;
    private TextView addressView;
    private TextView hotTitleView;
    private RatingBar ratingBar;
    private TextView commentCountView;
    private FixHeightGridView goodsGrid;
    private GoodGridAdapter goodsAdapter;
    private View callButton;
    private View shareButton;
    private View lbsButton;
    private View commentButton;
    private ShopPromotionAdapter suggestAdapter;
    private FixHeightListView suggestList;
    private View suggestContainer;
    private View licenseView;
    private ScrollView scrollView;

    /**
     * Reused for every share tap; each tap overwrites its title, summary, circle title and URL.
     */
    ShareContent shareData;

    private int shopId;

    /**
     * Null until the first reply is parsed; onClick returns early while it is null.
     */
    private ShopModel shop;

    /**
     * Source links of the shop pictures, in order. The first is the header image; all of them go
     * to the album.
     */
    private final ArrayList<String> picUrls = new ArrayList<>();
    /**
     * Vertical offset saved in onPause and reapplied after a reload or resume.
     */
    private int scrollPosition = 0;

    private void loadShop() {
        ApiRequest request = new ShopInfoRequest();
        request.addParam("sid", "" + shopId);
        // The loading indicator shown here is hidden in showMessage once the views are filled.
        showLoading();
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError err) {
                super.onError(err);
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                // shop is replaced as a whole. picUrls is cleared first so a reload does not
                // append to the previous list.
                shop = new ShopModel(body.optJSONObject("shop"));
                picUrls.clear();
                for (ShopPicModel shopPicModel : shop.pics) {
                    picUrls.add(shopPicModel.srcLink);
                }
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                licenseView.setVisibility(shop.vip ? View.VISIBLE : View.GONE);
                nameView.setText(shop.name);
                addressView.setText(shop.address);
                ratingBar.setRating(shop.getRating());
                // The header is loaded only when the first URL is non-empty; otherwise the view
                // keeps what it already shows.
                if (picUrls.size() > 0 && !TextUtils.isEmpty(picUrls.get(0))) {
                    ImageLoader.loadImageWithPlaceholder(shopImage, picUrls.get(0), R.drawable.bg_account);
                }

                commentCountView.setText(String.format("共%s条评论 >>", shop.commentCount));
                // These listeners are attached only after data exists. Share and comment are wired
                // in initViews, which is why onClick checks shop for null.
                commentCountView.setOnClickListener(ShopDetailActivity.this);
                lbsButton.setOnClickListener(ShopDetailActivity.this);
                callButton.setOnClickListener(ShopDetailActivity.this);
                shopImage.setOnClickListener(ShopDetailActivity.this);
                hideLoading();

                // With no goods, the heading is replaced by a text telling the user nothing has
                // been added.
                hotTitleView.setText(shop.goods.size() > 0 ? "热销商品" : "店家比较懒，什么商品都没添加");
                goodsAdapter.clear();
                goodsAdapter.addAll(shop.goods);
                goodsAdapter.notifyDataSetChanged();

                suggestAdapter.clear();
                suggestAdapter.addAll(shop.promotions);
                suggestAdapter.notifyDataSetChanged();
                // The promotions block is hidden when the list is empty.
                suggestContainer.setVisibility(shop.promotions.size() > 0 ? View.VISIBLE : View.GONE);
                // Reapplied after the content is filled so the saved offset lands on full-height
                // content.
                restoreScrollPosition();
            }
        });
    }

    private void saveScrollPosition() {
        if (scrollView != null) {
            scrollPosition = scrollView.getScrollY();
        }
    }

    private void restoreScrollPosition() {
        if (scrollView != null) {
            // Posted so the scroll runs after pending layout work on the view.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollPosition);
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaults to 0 when the extra is missing.
            shopId = bundle.getInt("sid", 0);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_shop_detail);
        shareData = new ShareContent();
        titleBar = findViewById(R.id.titleBar);
        titleBar.applyStatusBar(this);
        titleBar.hideSubmitButton();
        titleBar.setTitle("附近农资店");

        nameView = findViewById(R.id.shop_name);
        hotTitleView = findViewById(R.id.shop_good_title_1);
        addressView = findViewById(R.id.shop_address);
        lbsButton = findViewById(R.id.shop_lbs_layout);
        callButton = findViewById(R.id.shop_call_text);
        shopImage = findViewById(R.id.shop_img);
        ratingBar = findViewById(R.id.shop_rating_bar);
        commentCountView = findViewById(R.id.shop_comment_title);
        goodsGrid = findViewById(R.id.shop_plants_grid);
        goodsAdapter = new GoodGridAdapter(this, new ArrayList<>());
        goodsGrid.setAdapter(goodsAdapter);

        // The header is full screen width and three quarters as tall; a width of 1080 gives a
        // height of 810.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.getScreenWidth(),
                DensityUtils.getScreenWidth() * 3 / 4);
        shopImage.setLayoutParams(layoutParams);
        scrollView = (ScrollView) findViewById(R.id.shop_detail_scroll);
        shareButton = findViewById(R.id.shop_share);
        shareButton.setOnClickListener(this);
        commentButton = findViewById(R.id.btn_write_cmt);
        commentButton.setOnClickListener(this);

        //优惠
        suggestList = findViewById(R.id.suggest_list_view);
        suggestContainer = findViewById(R.id.promotion_container);
        suggestAdapter = new ShopPromotionAdapter(this, new ArrayList<>(), suggestList);
        suggestList.setAdapter(suggestAdapter);

        licenseView = findViewById(R.id.shop_mark_view);
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (shop == null) {
            return;
        }
        // Calling is handled apart from the shared intent below. ACTION_CALL needs the phone-call
        // permission; without it a SecurityException leads to a toast and the app's permission
        // settings.
        if (callButton == v) {
            try {
                Analytics.onEvent("SHOP_DETAIL_CALL_PHONE");
                Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:"
                        + shop.phone));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
            } catch (SecurityException se) {
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("请允许示例APP电话权限");
                toast.show();
                PermissionHelper.getInstance().openPermissionSettings(this);
            }
            return;
        }
        Intent intent = new Intent();
        // The comment list and editor get shop.sellerId under "sid", not the shopId from this
        // screen's extra.
        if (commentCountView == v) {
            intent.setClass(this, ShopCmtListActivity.class);
            intent.putExtra("sid", shop.sellerId);
        } else  if (commentButton == v) {
            intent.setClass(this, SubmitShopCmtActivity.class);
            intent.putExtra("sid", shop.sellerId);
        } else if (shopImage == v) {
            intent.setClass(this, AlbumActivity.class);
            // The album gets a PicModel for each URL, with the thumbnail set to the source link,
            // and opens at the first picture.
            ArrayList<PicModel> pics = new ArrayList<>();
            for (int i = 0; i < picUrls.size(); i++) {
                PicModel pic = new PicModel();
                pic.srcLink = picUrls.get(i);
                pic.thumbLink = pic.srcLink;
                pics.add(pic);
            }
            intent.putParcelableArrayListExtra("BUNDLE_PICS", pics);
            intent.putExtra("BUNDLE_POSITION", 0);
        } else if (lbsButton == v) {
            intent.setClass(this, ShopLbsDetailActivity.class);
            intent.putExtra("BUNDLE_SHOPMODEL", shop);
        } else {
            // Sharing shows a popup instead of starting an activity, so this branch returns before
            // startActivity.
            if (shareButton == v) {
                // Names already ending in the character the second format appends are used
                // unchanged, so it is not doubled.
                if (shop.name.endsWith("店")) {
                    shareData.title = String.format("%s 店主:%s", shop.name, shop.user.name);
                } else {
                    shareData.title = String.format("%s店 店主:%s", shop.name, shop.user.name);
                }
                shareData.summary = "";
                // Only VIP shops with at least one promotion put the first promotion's description
                // on its own line before the address. Every other shop gets just the address.
                if (shop.promotions.size() > 0 && shop.vip) {
                    shareData.summary += shop.promotions.get(0).description +"\n";
                }
                shareData.summary += shop.address;

                shareData.circleTitle = shareData.title;
                shareData.setUrl("http://www.shop-share.example/h5/shop/share?id=" + shop.sellerId);
                // Without a non-empty first thumbnail, imageUrl keeps whatever an earlier share
                // tap stored in the reused shareData.
                if (shop.pics.size() > 0 && !TextUtils.isEmpty(shop.pics.get(0).thumbLink)) {
                    shareData.imageUrl = shop.pics.get(0).thumbLink;
                }
                new ShareMenuPopupWindow(this, shareData).show();
            }
            return;
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetches the shop once the activity is created.
        loadShop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the shopId already held; the new intent's extras are not read here.
        loadShop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The offset saved here is reapplied in onResume and after the next loadShop reply.
        saveScrollPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        restoreScrollPosition();
    }

}
