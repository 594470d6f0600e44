package com.telrivel.peacantdoctor.question.model;

import java.io.Serializable;

/**
 * The place the local question tab shows: its name and coordinates. Cached as a Serializable.
 */
public class LocalModel implements Serializable {
    public String text = "";
    public double lat;
    public double lon;

    public LocalModel() {
    }

    public LocalModel(String text, double lat, double lon) {
        this.text = text;
        this.lat = lat;
        this.lon = lon;
    }
}
