/*
 * Callback pair for picking ReadyMoneyModel items, including whether several may be chosen.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import com.telrivel.peacantdoctor.store.expert.model.ReadyMoneyModel;

public interface ReadyMoneyListener {
   boolean isMultiSelect();
    void onReadyMoneySelected(ReadyMoneyModel model);
}
