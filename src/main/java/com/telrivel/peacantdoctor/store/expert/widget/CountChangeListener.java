/*
 * Callback interface that reports a new integer count to its implementer.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

public interface CountChangeListener {
    void onCountChanged(int newCount);
}
