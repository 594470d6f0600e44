/*
 * Builds a full-screen confirm/cancel dialog as a PopupWindow over the activity's decor view, with
 * content text and button labels that callers can change. The confirm and cancel buttons call the
 * onConfirm and onCancel hooks. These do nothing here, so subclasses override them to react.
 * show() centres the window on the decor view and dismiss() closes it.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.R;

public class PopupDialog {
    private PopupWindow popupWindow;
    private View decorView;
    protected TextView confirmButton;
    protected TextView cancelButton;
    protected TextView contentText;
    protected View rootView;

    public PopupDialog(Activity activity) {
        rootView = LayoutInflater.from(activity).inflate(2131362015, null);
        confirmButton = (TextView) rootView.findViewById(2131231442);
        cancelButton = (TextView) rootView.findViewById(2131230901);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        contentText = (TextView) rootView.findViewById(R.id.content);
        decorView = activity.getWindow().getDecorView();
        // The window and all three click listeners are created only when the decor view is a
        // FrameLayout.
        if (decorView instanceof FrameLayout) {
            // MATCH_PARENT in both directions makes the popup cover the whole activity window.
            popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(PDApplication.getInstance().getResources()
                    .getDrawable(2131165605));
            popupWindow.setTouchable(true);
            // Being focusable, the popup takes input focus away from the activity while it is
            // shown.
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirm(PopupDialog.this);
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancel(PopupDialog.this);
                }
            });
            // A handler that does nothing means taps on the root outside the buttons are consumed
            // there and have no effect.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    public void dismiss() {
        // Any Throwable from the window is caught and ignored, here and in show(), so callers get
        // no sign that the call failed.
        try {
            popupWindow.dismiss();
        } catch (Throwable e) {
        }
    }

    protected void onCancel(PopupDialog popupDialog) {

    }

    protected void onConfirm(PopupDialog popupDialog) {

    }

    public void setContent(CharSequence content) {
        contentText.setText(content);
    }

    /**
     * This replaces the listener set in the constructor, so a confirm tap no longer reaches
     * onConfirm.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    public void setConfirmText(CharSequence confirmText) {
        confirmButton.setText(confirmText);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void show() {
        try {
            popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
        } catch (Throwable e) {
        }
    }
}
