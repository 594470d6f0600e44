package com.telrivel.peacantdoctor.store.expert.model;

import java.io.Serializable;

import org.json.JSONObject;

public class AddressModel implements Serializable {

    public AddressModel() {
    }

    public AddressModel(JSONObject object) {
    }
}
