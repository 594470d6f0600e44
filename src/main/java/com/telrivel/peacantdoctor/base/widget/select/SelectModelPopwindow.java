/*
 * Shows a popup with one wheel for picking a single item of any type, with the items loaded by the
 * caller. initViews passes the items list and the popup to loadItems. The caller fills the list,
 * then calls setAdapter, hideLoading or showLoadError, and setSelectedIndex on this popup. Turning
 * the wheel maps its position back into items, and the confirm button passes the current selection
 * to onItemSelected.
 */
package com.telrivel.peacantdoctor.base.widget.select;

import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.ClickDismissPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.wheel.OnWheelChangedListener;
import com.telrivel.peacantdoctor.base.widget.wheel.WheelView;
import com.telrivel.peacantdoctor.base.widget.wheel.adapter.WheelAdapter;

import java.util.ArrayList;

public class SelectModelPopwindow<T> extends ClickDismissPopup implements OnWheelChangedListener {

    /**
     * loadItems must fill items in the same order as the adapter it sets, because wheel positions
     * are used directly as indexes into items.
     */
    public interface ISelectModelListener<T>{
        void onItemSelected(T item);
        void loadItems(ArrayList<T> items, SelectModelPopwindow<T> popup);
    }

    private WheelView wheel;
    /**
     * Shared with loadItems, which fills it in place. The popup itself never clears it.
     */
    private ArrayList<T> items = new ArrayList<>();

    private ISelectModelListener listener;

    private TextView loadingText;

    private String title;

    /**
     * Starts as the value given to the constructor, so confirming without turning the wheel
     * returns that value.
     */
    protected T selected;

    public SelectModelPopwindow(BaseActivity context, ISelectModelListener listener, String title, T selected) {
        super(context);
        this.listener = listener;
        this.selected = selected;
        this.title = title;
    }

    /**
     * wheel is created in initViews, so this method and setAdapter work only after the popup view
     * has been built.
     */
    public void setSelectedIndex(int index){
        wheel.setCurrentItem(index);
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue is a wheel position and indexes items directly.
        selected = items.get(newValue);
    }

    public void setAdapter(WheelAdapter adapter){
        wheel.setViewAdapter(adapter);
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
        BaseTitleBar titleBar = (BaseTitleBar) rootView.findViewById(R.id.model_title_bar);
        titleBar.setTitle(title);
        titleBar.setBackButtonText("取消");
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("确定");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(selected);
                }

                dismiss();
            }
        });
        titleBar.setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        loadingText = (TextView) rootView.findViewById(R.id.dm_loading_text);
        wheel = (WheelView) rootView.findViewById(R.id.model_wheel);
        wheel.addChangedListener(this);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText("加载中...");

        // Loading starts as soon as the views exist. The caller may fill the list right away or
        // later, then report back through the public methods.
        listener.loadItems(items, SelectModelPopwindow.this);

        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_select_model;
    }

    /**
     * Turns the loading text into a retry button that calls loadItems again with the same list and
     * popup.
     */
    public void showLoadError() {
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText("加载失败，点击重试");
        loadingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingText.setText("加载中...");
                // items is not cleared before the retry, so the listener receives the list as it
                // currently is.
                listener.loadItems(items, SelectModelPopwindow.this);
            }
        });
    }

    public void hideLoading() {
        loadingText.setVisibility(View.GONE);
        loadingText.setText("加载中...");
        // Replaces the retry handler with one that does nothing, so tapping the hidden text no
        // longer reloads.
        loadingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
