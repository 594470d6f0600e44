package com.telrivel.peacantdoctor.shop.holder;

import com.telrivel.peacantdoctor.store.expert.model.AddressModel;

/**
 * Posted when an address is picked for a mall order. It is an AddressHolder, so the order screens
 * that subscribe to AddressHolder receive it.
 */
public class SelectedAddressHolder extends AddressHolder {

    public SelectedAddressHolder(AddressModel address) {
        super(address);
    }
}
