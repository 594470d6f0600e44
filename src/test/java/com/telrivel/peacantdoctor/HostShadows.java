package com.telrivel.peacantdoctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's set-up for every run (robolectric.properties): where Robolectric's own shadows part
 * from a device, these let the app run as on a device.
 */
public final class HostShadows {

    private HostShadows() {
    }

    /**
     * Robolectric's own TabHost shadow looks the tab widget up in the activity, which a fragment's
     * tab host is not yet attached to; these let the real TabHost run.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * A receiver registered on an activity is handed the activity, as on a device, where a
     * ContextImpl delivers to its outer context; Robolectric's own shadow hands it the sender's
     * context. With robolectric.createActivityContexts (pom.xml) each activity has its own
     * ContextImpl.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class OuterContextReceivers extends ShadowContextImpl {
        private static final Map<BroadcastReceiver, BroadcastReceiver> DELIVERIES = new HashMap<>();

        @RealObject
        private Context contextImpl;

        @Implementation
        @Override
        protected Intent registerReceiver(final BroadcastReceiver receiver, IntentFilter filter) {
            final Context outer = ReflectionHelpers.callInstanceMethod(contextImpl, "getOuterContext");
            BroadcastReceiver delivery = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    receiver.onReceive(outer, intent);
                }
            };
            DELIVERIES.put(receiver, delivery);
            return super.registerReceiver(delivery, filter);
        }

        @Implementation
        @Override
        protected void unregisterReceiver(BroadcastReceiver receiver) {
            BroadcastReceiver delivery = DELIVERIES.remove(receiver);
            super.unregisterReceiver(delivery != null ? delivery : receiver);
        }
    }
}
