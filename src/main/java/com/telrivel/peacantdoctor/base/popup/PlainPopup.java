/*
 * AlertPopup variant whose cancel text and listener setters do nothing but return this, so chained
 * calls still work; any cancel view in its layout keeps the default dismiss behaviour.
 */
package com.telrivel.peacantdoctor.base.popup;

import android.view.View;

import com.telrivel.peacantdoctor.base.ui.BaseActivity;

/**
 * 普通弹窗
 */

public class PlainPopup extends AlertPopup
{
    public PlainPopup(BaseActivity activity)
    {
        super(activity);
    }


    @Override
    protected void initViews()
    {

    }


    @Override
    public AlertPopup setCancelText(CharSequence text)
    {
        return this;
    }


    @Override
    public AlertPopup setCancelListener(View.OnClickListener l)
    {
        return this;
    }


    @Override
    protected int getLayoutId()
    {
        return 2131362075;
    }


    @Override
    public void onAttached()
    {

    }
}
