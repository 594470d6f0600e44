/*
 * Wraps one ProductModel in a public field; the constructor keeps the passed reference without
 * copying it.
 */
package com.telrivel.peacantdoctor.store.expert.holder;

import com.telrivel.peacantdoctor.store.expert.model.ProductModel;

public class ProductHolder {
    public ProductModel product;

    public ProductHolder(ProductModel product) {
        this.product = product;
    }
}
