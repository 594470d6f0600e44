package com.telrivel.peacantdoctor.base;

import com.telrivel.peacantdoctor.store.expert.model.AddressModel;

/**
 * The delivery address chosen for the store screens, kept in memory for the app's life; null
 * until one is chosen and after clear().
 */
public class AddressHolder {

    private static final AddressHolder instance = new AddressHolder();

    private AddressModel address;

    private AddressHolder() {
    }

    public static AddressHolder getInstance() {
        return instance;
    }

    public AddressModel getAddress() {
        return address;
    }

    public void setAddress(AddressModel address) {
        this.address = address;
    }

    public void clear() {
        address = null;
    }
}
