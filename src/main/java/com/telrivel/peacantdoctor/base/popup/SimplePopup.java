/*
 * AlertPopup with no extra view setup, keeping every base setter, the cancel ones included.
 */
package com.telrivel.peacantdoctor.base.popup;

import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public class SimplePopup extends AlertPopup
{
    public SimplePopup(BaseActivity activity)
    {
        super(activity);
    }


    @Override
    protected void initViews()
    {

    }


    @Override
    protected int getLayoutId()
    {
        return 2131362083;
    }


    @Override
    public void onAttached()
    {

    }
}
