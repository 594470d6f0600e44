package com.telrivel.peacantdoctor.store.expert.model;

import org.json.JSONObject;

import java.io.Serializable;

public class AddressModel implements Serializable {
    public int id;
    public String contact;
    public String tel;
    public String province;
    public String city;
    public String district;
    public String addr;
    public String fullAddr;
    public double lat;
    public double lng;
    public boolean isdef;
    public boolean isEditMode;

    public AddressModel() {
    }

    public AddressModel(JSONObject object) {
        parse(object);
    }

    public void parse(JSONObject object) {
        if (object == null) {
            return;
        }
        try {
            id = object.optInt("id");
            contact = object.optString("contact");
            tel = object.optString("tel");
            province = object.optString("province");
            city = object.optString("city");
            district = object.optString("district");
            addr = object.optString("addr");
            fullAddr = object.optString("fulladdr", String.format("%s%s%s%s", province, city, district, addr));
            lat = object.optDouble("lat", 0);
            lng = object.optDouble("lng", 0);
            isdef = object.optInt("isdef") == 1 || object.optBoolean("isdef");
        } catch (Exception e) {
        }
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof AddressModel)
                && ((AddressModel) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
