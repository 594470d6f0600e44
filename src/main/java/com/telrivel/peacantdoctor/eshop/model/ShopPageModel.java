/*
 * Groups a product, another product and the header for one page.
 */
package com.telrivel.peacantdoctor.eshop.model;

public class ShopPageModel {
    public ProductModel product;
    public ProductModel otherProduct;
    public HeaderModel header;

    public ShopPageModel() {
    }
}
