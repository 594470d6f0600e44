/*
 * Callback for passing a chosen ProductModel back to its owner.
 */
package com.telrivel.peacantdoctor.store.agricultural.widget;

import com.telrivel.peacantdoctor.store.expert.model.ProductModel;

public interface OnAgriculturalListener {
    void onProductSelected(ProductModel model);
}
