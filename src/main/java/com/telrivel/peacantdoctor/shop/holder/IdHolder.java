/*
 * Carries one int id, set by the constructor and freely reassignable.
 */
package com.telrivel.peacantdoctor.shop.holder;

public class IdHolder {
    public int id;

    public IdHolder(int id) {
        this.id = id;
    }
}
