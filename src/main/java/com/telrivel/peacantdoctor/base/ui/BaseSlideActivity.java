/*
 * Lets a page turn the inherited edge-swipe finish on or off at runtime; it starts enabled.
 */
package com.telrivel.peacantdoctor.base.ui;

public class BaseSlideActivity extends BaseActivity {
    private boolean slideEnabled = true;

    public void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return slideEnabled;
    }
}
