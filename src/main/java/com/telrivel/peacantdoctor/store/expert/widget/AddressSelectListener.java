/*
 * Callback interface that hands a selected AddressModel to its implementer.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import com.telrivel.peacantdoctor.store.expert.model.AddressModel;

public interface AddressSelectListener {
    void onAddressSelected(AddressModel model);
}
