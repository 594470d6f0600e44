/*
 * Wraps one AddressModel in a public field; the constructor keeps the passed reference as is, null
 * included.
 */
package com.telrivel.peacantdoctor.order.event;

import com.telrivel.peacantdoctor.store.expert.model.AddressModel;

public class AddressSelectHolder {
    public AddressModel address;

    public AddressSelectHolder(AddressModel address) {
        this.address = address;
    }

}
