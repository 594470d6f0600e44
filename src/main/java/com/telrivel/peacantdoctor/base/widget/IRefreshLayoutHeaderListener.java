/*
 * Callback that hands a refresh header the current pull offset and state.
 */
package com.telrivel.peacantdoctor.base.widget;

public interface IRefreshLayoutHeaderListener {
    public void onRefreshProgress(float progress, int state);
}
