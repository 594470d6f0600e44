/*
 * Wraps a string with value-based equality: wrappers holding equal strings, or both holding null,
 * are equal and hash alike. Changing the public value field while the wrapper sits in a hash
 * collection changes its hash.
 */
package com.telrivel.peacantdoctor.base.model2;

public class StringWrapper {
    public String value;

    public StringWrapper(String val) {
        this.value = val;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StringWrapper)) return false;
        String other = ((StringWrapper) o).value;
        return value == null ? other == null : value.equals(other);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }
}
