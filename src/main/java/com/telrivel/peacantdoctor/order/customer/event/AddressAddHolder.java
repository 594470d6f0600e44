package com.telrivel.peacantdoctor.order.customer.event;

import com.telrivel.peacantdoctor.store.expert.model.AddressModel;

/**
 * Posted when an address was created, to put it at the top of the address list.
 */
public class AddressAddHolder {
    public AddressModel address;

    public AddressAddHolder(AddressModel address) {
        this.address = address;
    }
}
