package com.telrivel.peacantdoctor.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.telrivel.peacantdoctor.base.PreferenceStore;

public class PushService extends Service {
    private AlarmManager alarmManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceStore configStore = PreferenceStore.getInstance();
        boolean enabled = configStore.getBoolean("push_switch", true);

        if (enabled) {
            startService(new Intent(this, PushService.class));
        } else {
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PreferenceStore configStore = PreferenceStore.getInstance();
        boolean enabled = configStore.getBoolean("push_switch", true);

        if (!enabled) {
            stopSelf();
            return START_NOT_STICKY;
        } else {
            scheduleAlarm();
            return START_STICKY;
        }
    }

    private void scheduleAlarm() {
        Intent intent = new Intent(this, PushReceiver.class);
        intent.setAction("push_alarm_action");
        final PendingIntent pending = PendingIntent.getBroadcast(this, 571428, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pending);
        alarmManager.setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 5 * 1000L,
                30 * 1000L,
                pending
        );
    }
}
