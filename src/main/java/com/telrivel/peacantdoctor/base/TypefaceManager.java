package com.telrivel.peacantdoctor.base;

import android.graphics.Typeface;

/**
 * The app-wide typeface of BaseTextView and BaseEditText: the system default.
 */
public class TypefaceManager {

    private static final TypefaceManager instance = new TypefaceManager();

    private final Typeface defaultTypeface = Typeface.DEFAULT;

    public static TypefaceManager getInstance() {
        return instance;
    }

    public Typeface getDefaultTypeface() {
        return defaultTypeface;
    }
}
