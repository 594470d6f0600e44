/*
 * Wraps one boolean in a public field, overwritten by the constructor argument.
 */
package com.telrivel.peacantdoctor.store.expert.holder;

public class BooleanHolder {
    public boolean flag = false;

    public BooleanHolder(boolean flag) {
        this.flag = flag;
    }
}
