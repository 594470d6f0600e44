/*
 * Watches the device SMS content provider and, on each change notification, reads the newest
 * message dated within the last ten minutes. Subclasses decide through matchesSms whether that
 * message is wanted and receive it through onSmsMatched. The handler given to the constructor is
 * used both as the ContentObserver dispatch handler and as the executor that posts the match
 * callback. Any exception from the query or from the callback is swallowed, so a failed check
 * produces no result and no error.
 */
package com.telrivel.peacantdoctor.user;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.telrivel.peacantdoctor.base.net.CancellableHandler;

/**
 * 短信监听
 */

public abstract class SmsObserver extends ContentObserver {
    public static final Uri SMS_URI = Uri.parse("content://sms/");

    /** 用于执行后台动作的handler */
    private final CancellableHandler executor;
    /** 上下文 */
    private final Context context;

    /**
     * The same handler serves two roles: it dispatches change notifications (via super) and it
     * posts onSmsMatched later.
     */
    public SmsObserver(Context context, CancellableHandler handler) {
        super(handler);
        this.executor = handler;
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        // Errors from the query, such as a SecurityException when SMS read permission is missing,
        // are caught so a failed check never escapes the observer callback.
        try {
            checkNewSms(context, executor);
        } catch (Throwable ignored) {
            // Do nothing!
        }
    }

    /**
     * 是否为需要的短信
     *
     * @param phoneNum      发件人
     * @param contactPerson 发件人联系方式
     * @param content       短信内容
     */
    public abstract boolean matchesSms(String phoneNum, String contactPerson, String content);

    /**
     * @param phoneNum      发件人
     * @param contactPerson 发件人联系方式
     * @param content       短信内容
     */
    public abstract void onSmsMatched(String phoneNum, String contactPerson, String content);

    /**
     * 检查是否有本应用的新短信
     *
     * @param context 上下文
     */
    private void checkNewSms(Context context, CancellableHandler executor) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                "body", "address", "person", "date"
        };
        // Only messages newer than ten minutes before now are considered, i.e. 10 * 60 * 1000 =
        // 600000 ms, compared against the provider's date column in epoch milliseconds.
        String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
        // Sorted newest first so the first row is the most recent qualifying message.
        Cursor cursor = contentResolver.query(SMS_URI, projection, where, null, "date desc");
        if (cursor == null) {
            return;
        }

        try {
            // Only the first row is examined: if the newest recent message does not match, older
            // messages in the window are not checked.
            if (cursor.moveToNext()) {
                final String address = cursor.getString(cursor.getColumnIndex("address"));
                final String person = cursor.getString(cursor.getColumnIndex("person"));
                final String body = cursor.getString(cursor.getColumnIndex("body"));
                if (matchesSms(address, person, body)) {
                    // The match is delivered through postIfActive instead of inline; address,
                    // person and body are final so the Runnable can capture them.
                    executor.postIfActive(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onSmsMatched(address, person, body);
                            } catch (Throwable ignored) {
                                // Do nothing!
                            }
                        }
                    });
                }
            }
        } finally {
            // Closing in finally releases the cursor even when matchesSms throws.
            cursor.close();
        }
    }
}
