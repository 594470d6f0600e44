/*
 * Shows a popup of shop shortcuts: add a good, scan a code, set up a promotion, edit shop info,
 * and a reward entry. Each click handler dismisses the popup before it starts the target screen.
 * initViews wires the handlers and finds two reward-state views. setShop stores the shop model.
 * Both paths call updateStateViews, so the state views come out right whether the shop arrives
 * before or after the views are found.
 */
package com.telrivel.peacantdoctor.shop.widget;

import android.content.Intent;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.AnchoredPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.shop.model.ShopModel;
import com.telrivel.peacantdoctor.shop.ui.AddGoodActivity;
import com.telrivel.peacantdoctor.shop.ui.ShopInfoEditActivity;
import com.telrivel.peacantdoctor.shop.ui.SubmitShopPromotionActivity;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;
import com.zxing.CaptureActivity;

public class ShopMenuPanel extends AnchoredPopup {

    private View    addGoodButton;
    private View    scanButton;
    private View    promotionButton;
    private View    shopInfoButton;
    private View    activeStateView;
    private View    inactiveStateView;

    /**
     * Null until setShop runs; the promotion handler treats a null shop the same as a non-VIP one.
     */
    private ShopModel shop;

    public ShopMenuPanel(BaseActivity activitySource) {
        super(activitySource);
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected void initViews() {
        // Clicks on the root background close the popup; child views with their own listeners
        // handle their own clicks.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        addGoodButton = rootView.findViewById(R.id.add_good_button);
        addGoodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent i = new Intent();
                i.setClass(getActivity(), AddGoodActivity.class);
                getActivity().startActivity(i);
            }
        });

        promotionButton = rootView.findViewById(R.id.shop_promotion_button);
        promotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                Intent i;

                // A null or non-VIP shop opens a fixed web page. A VIP shop opens the promotion
                // submission screen and passes its sellerId under "sid".
                if (shop == null || !shop.vip) {
                    i = new Intent();
                    i.setClass(getActivity(), NongysWebViewActivity.class);
                    i.putExtra("BUNDLE_COMMON_WEBVIEW_URL", "http://www.agriapp.example/h5/shop/tiyan");
                }else{
                    i = new Intent();
                    i.setClass(getActivity(), SubmitShopPromotionActivity.class);
                    i.putExtra("sid", shop.sellerId);
                }
                getActivity().startActivity(i);
            }
        });

        shopInfoButton = rootView.findViewById(R.id.shop_info_edit_button);
        shopInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent i = new Intent();
                i.setClass(getActivity(), ShopInfoEditActivity.class);
                getActivity().startActivity(i);
            }
        });

        scanButton = rootView.findViewById(R.id.scan_button);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                Intent i = new Intent();
                i.setClass(getActivity(), CaptureActivity.class);
                getActivity().startActivity(i);
            }
        });

        activeStateView = rootView.findViewById(R.id.shop_active_state);
        inactiveStateView = rootView.findViewById(R.id.shop_inactive_state);
        // Only the inactive view gets a click handler. It opens the reward web page with the title
        // bar shown and sharing turned off.
        inactiveStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                Intent i = new Intent();
                i.setClass(getActivity(), NongysWebViewActivity.class);
                i.putExtra("BUNDLE_COMMON_WEBVIEW_SHOWTITLE", true);
                i.putExtra("BUNDLE_COMMON_WEBVIEW_SHOWTITLE_SHARE", false);
                i.putExtra("BUNDLE_COMMON_WEBVIEW_URL", "http://www.agriapp.example/shop/reward");

                getActivity().startActivity(i);
            }
        });
        // If setShop ran before these views were found, its update was skipped by the null check;
        // this call applies it now.
        updateStateViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_shop_menu;
    }

    /**
     * Safe to call before or after initViews; the views update once both the shop and the views
     * exist.
     */
    public void setShop(ShopModel shop) {
        this.shop = shop;
        updateStateViews();
    }

    /**
     * Leaves exactly one of the two views visible: hasReward true shows the active view and hides
     * the inactive one, and false does the reverse. It does nothing while either view or the shop
     * is null.
     */
    private void updateStateViews() {
        if (activeStateView != null && inactiveStateView != null && this.shop != null) {
            if (this.shop.hasReward) {
                activeStateView.setVisibility(View.VISIBLE);
            } else {
                activeStateView.setVisibility(View.GONE);
            }

            if (!this.shop.hasReward) {
                inactiveStateView.setVisibility(View.VISIBLE);
            }else{
                inactiveStateView.setVisibility(View.GONE);
            }
        }
    }

}
