package com.telrivel.peacantdoctor.utils;

/**
 * The quick-ask button in the main tab bar.
 */
public class QuickAskHelper {

    public static void onQuickAskClicked() {
        Analytics.onEvent("main_click_quick_ask");
    }
}
