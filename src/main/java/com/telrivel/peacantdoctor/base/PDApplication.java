package com.telrivel.peacantdoctor.base;

import android.app.Application;
import android.content.Context;

import com.telrivel.peacantdoctor.base.net.NetworkManager;
import com.telrivel.peacantdoctor.push.ui.PushOverlayHelper;
import com.telrivel.peacantdoctor.utils.DensityUtils;

/**
 * The application: the static instance that the rest of the code reaches its Context through, and
 * the one app-wide NetworkManager that outlives the activities.
 */
public class PDApplication extends Application {

    private static PDApplication instance;

    private NetworkManager networkManager;
    private boolean initialized;

    public PDApplication() {
        // Static initialisers and the UserInfoProvider need the instance before onCreate.
        instance = this;
    }

    public static PDApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // BaseActivity's static fields are sized with DensityUtils, so it is ready before any screen.
        DensityUtils.init(this);
        networkManager = new NetworkManager();
    }

    public NetworkManager getRequestHelper() {
        return networkManager;
    }

    public NetworkManager getNetwork() {
        return networkManager;
    }

    /**
     * Called by the splash screen once it hands over to the main screen.
     */
    public void onSplashFinished() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Ends the session: the next push or link goes through the splash again, and the push overlay,
     * which outlives the activities, is removed.
     */
    public void exitApp() {
        initialized = false;
        PushOverlayHelper.getInstance().dismissWindow();
    }
}
