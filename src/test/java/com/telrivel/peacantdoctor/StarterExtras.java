package com.telrivel.peacantdoctor;

import android.app.Activity;
import android.content.Intent;

/**
 * The extras a screen's starters put into its intent, for the screens that need some.
 */
final class StarterExtras {

    private StarterExtras() {
    }

    static void put(Class<? extends Activity> type, Intent intent) {
    }
}
