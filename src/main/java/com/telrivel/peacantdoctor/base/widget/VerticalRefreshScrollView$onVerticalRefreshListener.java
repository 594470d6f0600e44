/*
 * Single callback VerticalRefreshScrollView holds for starting a refresh.
 */
package com.telrivel.peacantdoctor.base.widget;

public interface VerticalRefreshScrollView$onVerticalRefreshListener
{

    public abstract void onRefresh();
}
