/*
 * Holds one district's name and coordinates along with its parent city. It is built either from
 * JSON or directly from values, and CityModel uses the direct form for a city that has no
 * districts.
 */
package com.telrivel.peacantdoctor.base.widget.select.model;

import org.json.JSONObject;

/**
 * 区model
 *
 */
public class DistrictModel {

    public CityModel city;
    public String name;
    public double lat;
    public double lng;

    public DistrictModel(CityModel city, String name, double lat, double lng) {
        this.city = city;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    public DistrictModel(CityModel city, JSONObject jsonObject) {
        try {
            this.city = city;
            name = jsonObject.optString("name");
            // A missing lat or lng becomes NaN through optDouble, and a missing name becomes an
            // empty string.
            lat = jsonObject.optDouble("lat");
            lng = jsonObject.optDouble("lng");
        } catch (Throwable throwable) {

        }
    }

    @Override
    public String toString() {
        return "DistrictModel [name=" + name + "]";
    }
}
