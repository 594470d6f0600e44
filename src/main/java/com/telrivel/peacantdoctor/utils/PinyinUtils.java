package com.telrivel.peacantdoctor.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Pinyin of Chinese names, for sorting and finding contacts: "张三" gives "zhangsan", initials "zs".
 * Uses the system's ICU transliterator; where it is not there, the text stays as it is.
 */
public class PinyinUtils {

    private static PinyinUtils instance;
    private Transliterator transliterator;

    private PinyinUtils() {
        try {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        } catch (Throwable e) {
            transliterator = null;
        }
    }

    public static synchronized PinyinUtils getInstance() {
        if (instance == null) {
            instance = new PinyinUtils();
        }
        return instance;
    }

    private String syllables(String text) {
        if (text == null) {
            return "";
        }
        if (transliterator == null) {
            return text.toLowerCase(Locale.US);
        }
        return transliterator.transliterate(text);
    }

    public String getPinyin(String text) {
        return syllables(text).replaceAll("\\s+", "");
    }

    public static String getInitials(String text) {
        StringBuilder sb = new StringBuilder();
        for (String part : getInstance().syllables(text).trim().split("\\s+")) {
            if (part.length() > 0) {
                sb.append(part.charAt(0));
            }
        }
        return sb.toString();
    }
}
