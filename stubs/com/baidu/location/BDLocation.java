// Stand-in for the Baidu location SDK (not served by any registry): one location fix. The fixes
// come from a setting (see LocationClient), not from GPS or the network.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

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

    /** A fix at 0,0 is the stand-in's failed fix (see LocationClient.readSetting). */
    public int getLocType() {
        return latitude == 0 && longitude == 0 ? TypeServerError : TypeGpsLocation;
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
