/*
 * Holds the fields of one incoming push, turns its type into a notification id and a channel
 * number, and cancels shown notifications by rebuilding the same ids. An id is the type shifted
 * left 24 bits plus a type-specific counter, so the cancel helpers must use the same formula as
 * getNotificationId to reach the right notification.
 */
package com.telrivel.peacantdoctor.push.model;

import android.app.NotificationManager;
import android.content.Context;

import com.telrivel.peacantdoctor.base.PDApplication;

public class PushNotificationHelper {
    public String title = "";
    public String content = "";
    public int type = -1;
    public int replyCount;
    public int trendsCount;
    public int noticeCount;
    public int quanCount;
    public int chatCount;
    public int pendingCount;
    public int unreadCount;
    public int lastCount;
    public String text = "";
    public SpChatPushModel chatModel = new SpChatPushModel();

    // notification id: the type in the high byte plus a per-type offset
    public int getNotificationId() {
        // Types with no case, such as 5, 20 or 21, fall through and return -1. Example: type 12
        // with replyCount 3 gives 12 * 16777216 + 3 = 201326595; an offset below 16777216 never
        // reaches the type bits.
        int notificationId = -1;
        int base = type << 24;
        switch (type) {
            case 2:
            case 3:
                notificationId = base + chatCount;
                break;
            case 11:
                notificationId = base;
                break;
            case 12:
                notificationId = base + replyCount;
                break;
            case 13:
                notificationId = base + quanCount;
                break;
            case 14:
            case 18:
                notificationId = base + noticeCount;
                break;
            case 15:
                // For type 15 the offset is the length of text, so two pushes with equally long
                // texts get the same id.
                notificationId = base + text.length();
                break;
            case 16:
            case 17:
                notificationId = base + chatModel.count;
                break;
            case 19:
                notificationId = base + trendsCount;
                break;
        }
        return notificationId;
    }

    public int getChannelType() {
        // Maps push types to channel numbers; unlisted types give -1, types 2 and 3 share channel
        // 3, and types 12 and 13 share channel 2.
        int channelType = -1;
        switch (type){
            case 2:
            case 3:
                channelType = 3;
                break;
            case 5:
                channelType = 22;
                break;
            case 11:
                channelType = 4;
                break;
            case 12:
            case 13:
                channelType = 2;
                break;
            case 14:
                channelType = 5;
                break;
            case 15:
                channelType = 6;
                break;
            case 16:
                channelType = 7;
                break;
            case 17:
                channelType = 8;
                break;
            case 18:
                channelType = 9;
                break;
            case 19:
                channelType = 10;
                break;
            case 20:
                channelType = 20;
                break;
            case 21:
                channelType = 21;
                break;
        }
        return channelType;
    }

    public static void cancelType2(int orderId) {
        int base = 2 << 24;
        // Rebuilds the type 2 id, so it matches a notification whose chatCount equalled orderId;
        // type 3 notifications use another base and are not matched.
        cancelNotification(base + orderId);
    }

    public static void cancelType16(int orderId) {
        int base = 16 << 24;
        cancelNotification(base + orderId);
    }

    public static void cancelType13(int count, int userId) {
        int base = 13 << 24;
        // The offset is userId + count, e.g. userId 40 and count 2 give (13 << 24) + 42.
        cancelNotification(base + userId + count);
    }

    public static void cancelType11() {
        int base = 11 << 24;
        cancelNotification(base);
    }

    private static void cancelNotification(int id) {
        // Gets the system NotificationManager through the application instance, so it works
        // without an activity.
        NotificationManager notificationManager = (NotificationManager) PDApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

}
