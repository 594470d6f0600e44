/*
 * Public entry point for the floating push badge. Each window method forwards to the
 * package-private PushFloatWindow singleton, so code outside this package controls the badge only
 * through here. It also sends spExpert or spUser accounts to the system overlay settings screen,
 * with a toast, when drawing over other apps is not yet allowed.
 */
package com.telrivel.peacantdoctor.push.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;

public class PushOverlayHelper {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static PushOverlayHelper instance;


    public static PushOverlayHelper getInstance() {
        if (instance == null)
            instance = new PushOverlayHelper();
        return instance;
    }


    /**
     * Removes the badge whatever push id it shows, unlike dismissWindow(int).
     */
    public void dismissWindow() {
        PushFloatWindow.getInstance().remove();
    }


    public void requestOverlayPermission(BaseActivity base) {
        // 6.0才用动态权限
        UserModel user = UserManager.getInstance().getUserModel();
        // Only spExpert or spUser accounts are sent to the overlay settings screen, and only
        // when the permission is not yet granted.
        if (user.spExpert || user.spUser) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(base)) {
                    Intent intent;
                    // The toast comes after startActivity, so if no activity handles the settings
                    // intent the RuntimeException is swallowed and no toast appears.
                    try {
                        intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + base.getPackageName()));
                        base.startActivity(intent);

                        ToastHelper toastHelper = ToastHelper.getInstance();
                        toastHelper.setText("为了方便正常使用，请点击允许！");
                        toastHelper.show();
                    } catch (RuntimeException exception) {
                    }
                }
            }
        }
    }


    /**
     * Removes the badge only if it currently belongs to this push id.
     */
    public void dismissWindow(int pushid) {
        PushFloatWindow.getInstance().removeFor(pushid);
    }


    /**
     * Creates the badge if needed, then switches it to the in-session label and tap target.
     */
    public void showInSession(int pushid) {
        PushFloatWindow.getInstance().showInSession(pushid);
    }


    public void hideWindow(int pushid) {
        PushFloatWindow.getInstance().hide(pushid);
    }

    public void showWindow(int pushid) {
        PushFloatWindow.getInstance().show(pushid);
    }

    public void showAssigning(int pushid) {
        PushFloatWindow.getInstance().showAssigning(pushid);
    }


}
