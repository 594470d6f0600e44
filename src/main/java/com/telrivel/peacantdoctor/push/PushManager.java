package com.telrivel.peacantdoctor.push;

import android.content.Context;
import android.content.Intent;

import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.user.UserManager;

import java.util.ArrayList;

/**
 * The app's side of push: ties pushes to the signed-in user (the alias is the user id), keeps
 * PushService running while "push_switch" is on, and hands each push to the listeners of its user.
 */
public class PushManager {

    private static final String KEY_ALIAS = "PUSH_ALIAS";

    private static PushManager instance;

    private final ArrayList<PushEventListener> listeners = new ArrayList<>();
    private final ArrayList<Integer> listenerUsers = new ArrayList<>();

    /**
     * Told of every push that arrives for its user.
     */
    public static abstract class PushEventListener {
        public void onPushEvent(int userId, String message) {
        }
    }

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Binds pushes to the current user (0 when signed out) and starts PushService when pushes are
     * switched on.
     */
    public void bindAliases() {
        int userId = UserManager.getInstance().getUserModel().userId;
        PreferenceStore.getInstance().putInt(KEY_ALIAS, userId);
        if (PreferenceStore.getInstance().getBoolean("push_switch", true)) {
            Context context = PDApplication.getAppContext();
            try {
                context.startService(new Intent(context, PushService.class));
            } catch (RuntimeException ignored) {
                // a background start may be refused; the service then starts with the next resume
            }
        }
    }

    public int getAlias() {
        return PreferenceStore.getInstance().getInt(KEY_ALIAS, 0);
    }

    public synchronized void onPushEvent(int userId, PushEventListener listener) {
        listeners.add(listener);
        listenerUsers.add(userId);
    }

    /**
     * Hands a push to the listeners registered for the bound user.
     */
    synchronized void dispatch(String message) {
        int alias = getAlias();
        for (int i = 0; i < listeners.size(); i++) {
            if (listenerUsers.get(i) == alias) {
                listeners.get(i).onPushEvent(alias, message);
            }
        }
    }
}
