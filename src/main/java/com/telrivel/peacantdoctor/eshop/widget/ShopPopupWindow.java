package com.telrivel.peacantdoctor.eshop.widget;

import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.AlertPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

/**
 * The mall's item popup: it shows a message about one item, and its buttons run the popup and
 * dismiss listeners.
 */
public class ShopPopupWindow extends AlertPopup {
    private String message = "";
    private int itemIndex;

    public ShopPopupWindow(BaseActivity activity) {
        super(activity);
    }

    public ShopPopupWindow(BaseActivity activity, String message, int itemIndex) {
        super(activity);
        this.message = message == null ? "" : message;
        this.itemIndex = itemIndex;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setPopupListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }

    public void setDismissListener(View.OnClickListener listener) {
        setCancelListener(listener);
    }

    /**
     * Shows the message again once the popup exists.
     */
    public void refreshData() {
        if (rootView != null) {
            setInfo(message);
        }
    }

    @Override
    protected void initViews() {
        refreshData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shop_popup;
    }

    @Override
    public void onAttached() {
    }
}
