/*
 * Carries one AddressModel reference in a public, reassignable field, stored exactly as the
 * constructor receives it.
 */
package com.telrivel.peacantdoctor.order.event;

import com.telrivel.peacantdoctor.store.expert.model.AddressModel;

public class AddressHolder {
    public AddressModel address;

    public AddressHolder(AddressModel address) {
        this.address = address;
    }

}
