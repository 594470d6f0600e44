/*
 * Has no fields, so instances hold neither of the two strings passed to the constructor.
 */
package com.telrivel.peacantdoctor.order.event;

public class StringPairHolder {
    public StringPairHolder(String str1, String str2) {
    }
}
