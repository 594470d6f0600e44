/*
 * Carries a tapped DistrictModel, which SelectDistrictCardView posts through EventBus to its
 * subscribers.
 */
package com.telrivel.peacantdoctor.base.widget.select.event;

import com.telrivel.peacantdoctor.base.widget.select.model.DistrictModel;

public class DistrictEvent {

    public DistrictModel district;

    public DistrictEvent(DistrictModel district) {
        this.district = district;
    }
}
