// Stand-in for the Baidu location SDK (not served by any registry): one location fix. The fixes
// come from a setting (see LocationClient), not from GPS or the network.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String province;
    private final String city;
    private final String district;
    private final String street;

    BDLocation(double latitude, double longitude, float radius, String province, String city,
               String district, String street) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /** The full address: province, city, district and street joined (a repeated city is dropped). */
    public String getAddrStr() {
        StringBuilder sb = new StringBuilder();
        sb.append(province);
        if (!city.equals(province)) {
            sb.append(city);
        }
        sb.append(district).append(street);
        return sb.toString();
    }
}
