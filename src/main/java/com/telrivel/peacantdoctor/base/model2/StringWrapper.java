package com.telrivel.peacantdoctor.base.model2;

/**
 * Holds one String in a public, mutable field.
 */
public class StringWrapper {
    public String value;

    public StringWrapper(String val) {
        this.value = val;
    }

    @Override
    public boolean equals(Object o) {
        return this.value.equals(o);
    }
}
