/*
 * Callback that receives a LuckResultModel when a result is available.
 */
package com.telrivel.peacantdoctor.eshop.widget;

import com.telrivel.peacantdoctor.eshop.model.LuckResultModel;

public interface LuckResultListener {
    void onResult(LuckResultModel model);
}
