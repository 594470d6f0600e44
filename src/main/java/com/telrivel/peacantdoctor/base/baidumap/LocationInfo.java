/*
 * Holds the latest location fields in one shared, lazily created instance. The fields are public
 * and mutable, so a reader sees whatever was last written.
 */
package com.telrivel.peacantdoctor.base.baidumap;

import com.baidu.mapapi.model.LatLng;

public class LocationInfo {
    public double longitude;
    public double latitude;
    public LatLng latLng;
    public String province;
    public String city;
    public String street;
    public String district;

    private static LocationInfo instance;

    private LocationInfo() {
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static LocationInfo getInstance() {
        ensureInstance();
        return instance;
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    private static synchronized void ensureInstance() {
        if (instance == null)
            instance = new LocationInfo();
    }
}
