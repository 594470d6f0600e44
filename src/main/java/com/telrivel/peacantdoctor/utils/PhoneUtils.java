/*
 * Checks that a string is exactly eleven digits and nothing else.
 */
package com.telrivel.peacantdoctor.utils;

import java.util.regex.Pattern;

public class PhoneUtils {

    /**
     * 判断11位手机号
     */
    public static boolean isPhoneNumber(String phone) {
        return Pattern.compile("^\\d{11}$").matcher(phone).find();
    }
}
