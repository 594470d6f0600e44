/*
 * Wraps an ArrayList of ProductModel by reference, so later changes to that list show through this
 * holder.
 */
package com.telrivel.peacantdoctor.store.expert.holder;

import com.telrivel.peacantdoctor.store.expert.model.ProductModel;

import java.util.ArrayList;

public class ProductListHolder {
    public ArrayList<ProductModel> products;
    public ProductListHolder(ArrayList<ProductModel> products){
        this.products=products;
    }
}
