/*
 * Wraps a single int code in a public field set at construction.
 */
package com.telrivel.peacantdoctor.shop.holder;

public class CodeHolder {
    public int code;

    public CodeHolder(int code) {
        this.code = code;
    }
}
