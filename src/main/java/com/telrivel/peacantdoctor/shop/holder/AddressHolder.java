/*
 * Wraps one AddressModel in a public field, storing the reference as given, without copying it.
 */
package com.telrivel.peacantdoctor.shop.holder;

import com.telrivel.peacantdoctor.store.expert.model.AddressModel;

public class AddressHolder {
    public AddressModel address;

    public AddressHolder(AddressModel address) {
        this.address = address;
    }
}
