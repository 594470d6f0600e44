/*
 * Wraps one AddressModel in a public field so it can be passed around as a single typed object.
 */
package com.telrivel.peacantdoctor.order.event;

import com.telrivel.peacantdoctor.store.expert.model.AddressModel;

public class AddressEditHolder {
    public AddressModel address;

    public AddressEditHolder(AddressModel address) {
        this.address = address;
    }

}
