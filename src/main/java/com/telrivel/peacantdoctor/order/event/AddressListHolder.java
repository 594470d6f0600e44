/*
 * Despite the list in its name, wraps a single AddressModel in a public field set by the
 * constructor.
 */
package com.telrivel.peacantdoctor.order.event;

import com.telrivel.peacantdoctor.store.expert.model.AddressModel;

public class AddressListHolder {
    public AddressModel address;

    public AddressListHolder(AddressModel address) {
        this.address = address;
    }

}
