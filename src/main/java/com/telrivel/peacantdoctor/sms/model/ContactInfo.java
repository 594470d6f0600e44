package com.telrivel.peacantdoctor.sms.model;

import java.io.Serializable;

/**
 * A phone contact in the SMS contact picker; checked marks it as picked.
 */
public class ContactInfo implements Serializable {
    public String name = "";
    public String phone = "";
    public boolean checked;

    public ContactInfo() {
    }

    public ContactInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
