/*
 * BaseTitleBar variant with all the same behaviour that only swaps in the
 * include_common_headlayout_translate layout, which must contain the same view ids.
 */
package com.telrivel.peacantdoctor.base.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.telrivel.peacantdoctor.R;

/**
 * 透明化标题栏
 */
public class TranslateTitleBar extends BaseTitleBar {
    public TranslateTitleBar(Context context) {
        super(context);
    }

    public TranslateTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_common_headlayout_translate;
    }
}
