package com.telrivel.peacantdoctor.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Display forms of server times (seconds), counts, prices and server text.
 */
public class TimeUtils {

    /**
     * A server time in seconds as shown in lists: "刚刚", "5分钟前", "3小时前", "昨天 08:30",
     * "06-01 08:30" this year, "2015-06-01" before.
     */
    public static String formatTime(long seconds) {
        long millis = seconds * 1000L;
        long now = System.currentTimeMillis();
        long diff = now - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 60 * 60 * 1000L) {
            return (diff / (60 * 1000L)) + "分钟前";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (diff < 24 * 60 * 60 * 1000L && !then.before(today)) {
            return (diff / (60 * 60 * 1000L)) + "小时前";
        }
        Date date = new Date(millis);
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (!then.before(today)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * Server text (names, contents, search hits) without its HTML tags and entities; line breaks
     * stay. Null gives "".
     */
    public static String formatText(String text) {
        if (text == null) {
            return "";
        }
        String s = text.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "");
        s = s.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        return s;
    }

    /**
     * 9999 stays "9999"; 12345 becomes "1.2万".
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.CHINA, "%.1f万", count / 10000.0);
    }

    public static String formatPrice(double price) {
        return String.format(Locale.CHINA, "%.2f", price);
    }
}
