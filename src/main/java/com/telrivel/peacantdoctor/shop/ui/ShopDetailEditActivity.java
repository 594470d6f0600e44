/*
 * Shows the signed-in owner's farm-supply shop for editing. loadShopInfo fetches the shop, its
 * goods, its promotions, a status code and a status message, then refills two adapters and the
 * warning banner. Goods and promotions posted on the default EventBus are handed to the adapters'
 * prepend methods. The delete methods remove a row only after the server confirms, and they share
 * one confirmation popup. Scroll position is saved on pause and restored on resume and after each
 * load, and the static needRefresh flag makes the next resume reload everything.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.request.DeleteGoodsRequest;
import com.telrivel.peacantdoctor.request.DeletePromotionRequest;
import com.telrivel.peacantdoctor.request.ShopStatusRequest;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.SimplePopup;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.FixHeightListView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.push.model.PushNotificationHelper;
import com.telrivel.peacantdoctor.shop.model.ShopGoodsModel;
import com.telrivel.peacantdoctor.shop.model.ShopModel;
import com.telrivel.peacantdoctor.shop.model.ShopPromotionModel;
import com.telrivel.peacantdoctor.shop.widget.ShopMenuPanel;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailEditActivity extends BaseSlideActivity implements OnClickListener {
    //编辑成功后 列表是否刷新
    public static boolean needRefresh = false;
    //管理商品列表
    private FixHeightListView goodsListView;

    private FixHeightListView promotionListView;
    private GoodListAdapter goodsAdapter;
    private ShopPromotionEditAdapter promotionAdapter;
    private BaseTitleBar titleBar;
    //弹窗
    private SimplePopup dialog;
    private TextView statusText;
    private View editContainer;
    /**
     * Read in parseBody, with 2 as the default when the reply has no status field. Values 0 and 2
     * hide the banner, 3 turns the banner into a link to ShopInfoEditActivity, and any other value
     * only shows statusMessage.
     */
    private int shopStatus;
    private String statusMessage = "";
    //编辑入口 上下文菜单
    private ShopMenuPanel menuPopup;
    /**
     * Assigned only in loadShopInfo's parseBody. A null model or a shopId of 0 means the shop is
     * not loaded yet, which the title menu and the status banner check before acting; promotion
     * deletion needs its shopId.
     */
    private ShopModel shopModel;
    /**
     * Set true only in the two delete callbacks after a successful reply; finish reads it to
     * decide whether to log an analytics event.
     */
    private boolean dataChanged = false;

    // 空状态view
    private View emptyView;
    // 可滚动的父容器
    private ScrollView scrollView;
    // 保存的滚动位置
    private int savedScrollY = 0;

    private void updateStatusView() {
        // Example: status 2, which is also the default when the field is missing, hides the
        // banner. Status 3 shows the alert icon plus a right arrow and opens the info editor on
        // tap, while status 1 shows the icon and message but ignores taps.
        if (shopStatus == 0 || shopStatus == 2) {
            editContainer.setVisibility(View.GONE);
        } else {
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alert, 0, shopStatus == 3 ? R.drawable.line_arrow_right : 0, 0);
            editContainer.setVisibility(View.VISIBLE);
            statusText.setText(statusMessage);
            // A new listener is attached on every refresh, and it reads shopStatus at click time.
            editContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shopStatus == 3) {
                        // Opening the info editor before the shop has loaded is refused with a
                        // toast.
                        if (shopModel == null || shopModel.shopId == 0) {
                            ToastHelper flashToast = ToastHelper.getInstance();
                            flashToast.setText("数据加载中，请稍后~~");
                            flashToast.show();
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(ShopDetailEditActivity.this, ShopInfoEditActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Subscribe
    public void updateShopGoodsModel(ShopGoodsModel goods) {
        if (null == goods) {
            return;
        }
        // Events arrive only between registration in onCreate and unregistration in onDestroy, and
        // a null event is ignored.
        this.goodsAdapter.prependGoods(goods);
    }

    @Subscribe
    public void updateShopPromotionModel(ShopPromotionModel promotion) {
        if (null == promotion) {
            return;
        }
        this.promotionAdapter.prependPromotion(promotion);
    }

    /**
     * 更新空状态显示
     */
    private void updateEmptyView() {
        // Both adapters call this from their notify overrides. goodsAdapter is assigned before
        // promotionAdapter in initViews, so the guard skips the check until both exist. Example: 0
        // goods and 2 promotions keeps the empty view hidden.
        if (goodsAdapter == null || promotionAdapter == null) {
            return;
        }
        boolean isEmpty = goodsAdapter.getCount() == 0 && promotionAdapter.getCount() == 0;
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * 加载店铺信息
     */
    private void loadShopInfo() {
        // A signed-out user gets no request and no loading indicator.
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        //加载私有店铺信息
        showLoading("获取农资店信息中...");
        ShopStatusRequest shopStatusRequest = new ShopStatusRequest();
        pageHelper.request(shopStatusRequest, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                // Hides the spinner before default error handling so a failed load does not leave
                // it showing.
                hideLoading();
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean isCache) {
                super.showMessage(msg, isCache);
                // Depends on shopModel, shopStatus and statusMessage as written by parseBody. Each
                // list is cleared before it is refilled, so a reload does not duplicate rows.
                updateStatusView();
                hideLoading();
                goodsAdapter.clear();
                goodsAdapter.addAll(shopModel.goods);
                goodsAdapter.notifyDataSetChanged();
                //基础商店自定义营销优惠
                promotionAdapter.clear();
                promotionAdapter.addAll(shopModel.promotions);
                promotionAdapter.notifyDataSetChanged();
                //恢复滚动位置
                restoreScrollPosition();
                onLoadComplete();
            }

            @Override
            public void parseBody(JSONObject body, boolean isCache) throws JSONException {
                super.parseBody(body, isCache);
                // The menu panel receives this same ShopModel instance. A missing statusmsg leaves
                // the banner text empty.
                shopModel = new ShopModel(body.optJSONObject("shop"));
                menuPopup.setShop(shopModel);
                shopStatus = body.optInt("status", 2);
                statusMessage = body.optString("statusmsg", "");
            }
        });
    }

    /**
     * 保存当前滚动位置
     */
    private void saveScrollPosition() {
        if (scrollView != null) {
            savedScrollY = scrollView.getScrollY();
        }
    }

    /**
     * 恢复滚动位置
     */
    private void restoreScrollPosition() {
        if (scrollView != null) {
            // Posting queues the scroll behind the UI work already pending, including layout
            // caused by an adapter refill, instead of scrolling immediately.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, savedScrollY);
                }
            });
        }
    }

    /**
     * 数据加载完成后的回调
     */
    private void onLoadComplete() {
    }

    /**
     * 确认删除商品
     */
    public void confirmDeleteGoods(final ShopGoodsModel goods) {
        // One SimplePopup serves both goods and promotions, and each call replaces its confirm
        // listener. Only the item from the most recent call can be deleted.
        dialog.show();
        dialog.setTitle("确认删除\"" + goods.name + "\"吗？");
        dialog.setCancelText("取消");
        dialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps within the throttle window are ignored, so one confirmation sends
                // one delete.
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                showLoading("删除中，请稍后");
                ApiRequest request = new DeleteGoodsRequest();
                request.addParam("gid", String.valueOf(goods.id));
                pageHelper.request(request, new ApiResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        hideLoading();
                        super.onError(error);
                    }

                    @Override
                    public void showMessage(String msg, boolean isCache) {
                        super.showMessage(msg, isCache);
                        hideLoading();
                        // The popup closes on any server reply, whatever its errNo; a network
                        // error only hides the loading indicator.
                        if (errNo == 0) {
                            dataChanged = true;
                            ToastHelper flashToast = ToastHelper.getInstance();
                            flashToast.setText("删除成功！");
                            flashToast.show();
                            // Removing and then notifying also rechecks the empty view through the
                            // adapter override.
                            goodsAdapter.remove(goods);
                            goodsAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 确认删除自定义营销
     */
    public void confirmDeletePromotion(final ShopPromotionModel promotion) {
        dialog.show();
        dialog.setTitle("确认删除\"" + promotion.title + "\"吗？");
        dialog.setCancelText("取消");
        dialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                // The shop id is sent as sid, so the confirm tap does nothing until the shop has
                // loaded.
                if (shopModel == null) {
                    return;
                }
                showLoading("删除中，请稍后");
                ApiRequest request = new DeletePromotionRequest();
                request.addParam("sid", String.valueOf(shopModel.shopId));
                request.addParam("promotion_id", String.valueOf(promotion.id));
                pageHelper.request(request, new ApiResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        hideLoading();
                        super.onError(error);
                    }

                    @Override
                    public void showMessage(String msg, boolean isCache) {
                        super.showMessage(msg, isCache);
                        hideLoading();
                        if (errNo == 0) {
                            dataChanged = true;
                            ToastHelper flashToast = ToastHelper.getInstance();
                            flashToast.setText("删除成功！");
                            flashToast.show();
                            promotionAdapter.remove(promotion);
                            promotionAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void finish() {
        // Logs the event once per close, and only if at least one delete succeeded on this screen.
        if (dataChanged) {
            Analytics.onEvent("MYSHOP_EDIT");
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. loadShopInfo's callbacks use the adapters
        // and menu panel built in initViews, so those must exist before the response arrives.
        EventBus.getDefault().register(this);
        //加载店铺信息
        loadShopInfo();
    }


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_merchant_page);
        dialog = new SimplePopup(this);
        titleBar = (BaseTitleBar) findViewById(R.id.base_title_bar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("我的农资店");
        titleBar.hideSubmitButton();
        titleBar.setSubmitButtonText("提交");
        titleBar.showTitleMenu();
        menuPopup = new ShopMenuPanel(this);
        titleBar.setTitleMenuBtnOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same loaded check as the status banner: the menu needs a shop with a nonzero id.
                if (shopModel == null || shopModel.shopId == 0) {
                    ToastHelper flashToast = ToastHelper.getInstance();
                    flashToast.setText("数据加载中，请稍后~~");
                    flashToast.show();
                    return;
                }
                menuPopup.showAt(titleBar.getTitleMenuBtn());
            }
        });
        goodsListView = (FixHeightListView) findViewById(R.id.shop_goods_list);
        // Both adapters override notifyDataSetChanged so that every refill, prepend or removal
        // followed by a notify also updates the empty view.
        goodsAdapter = new GoodListAdapter(this, new ArrayList()) {
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                updateEmptyView();
            }
        };
        goodsListView.setAdapter(goodsAdapter);

        promotionListView = (FixHeightListView) findViewById(R.id.shop_promotion_list);
        promotionAdapter = new ShopPromotionEditAdapter(this, new ArrayList()) {
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                updateEmptyView();
            }
        };
        promotionListView.setAdapter(promotionAdapter);
        editContainer = findViewById(R.id.container_warn);
        statusText = (TextView) findViewById(R.id.container_warn_txt);
        scrollView = (ScrollView) findViewById(R.id.shop_edit_scroll_view);
        emptyView = findViewById(R.id.vg_empty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushNotificationHelper.cancelType11();

        //恢复滚动位置
        restoreScrollPosition();

        //编辑返回列表刷新
        if (needRefresh) {
            // Cleared before reloading so one set triggers one request.
            needRefresh = false;
            loadShopInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //保存当前滚动位置
        saveScrollPosition();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no later event reaches this activity's adapters.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
