package com.telrivel.peacantdoctor.store.expert.widget;

import com.telrivel.peacantdoctor.store.expert.model.ProductModel;

/**
 * Callback that gets the product model the user selected.
 */
public interface ProductSelectListener {
    void onProductSelected(ProductModel model);
}
