package com.telrivel.peacantdoctor.base.ui;

/**
 * Adds nothing of its own; swipe-to-close comes from BaseActivity, where it is on by default.
 */
public class BaseSlideActivity extends BaseActivity {
}
