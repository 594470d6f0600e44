/*
 * Parses one city JSON object into its name, coordinates and districts, and keeps a link back to
 * its province. When the JSON has no districts, getDistricts and getDistrictNames fall back to a
 * single entry named after the city itself.
 */
package com.telrivel.peacantdoctor.base.widget.select.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 市model
 *
 */
public class CityModel {

    public ProvinceModel province;
    public String name;
    public double lat;
    public double lng;

    private ArrayList<DistrictModel> districts = new ArrayList<>();
    private ArrayList<String> districtNames = new ArrayList<>();

    public CityModel(JSONObject json, ProvinceModel province) {
        try {
            this.province = province;
            name = json.optString("name");
            // org.json's optDouble returns NaN when lat or lng is missing.
            lat = json.optDouble("lat");
            lng = json.optDouble("lng");
            JSONArray array = json.optJSONArray("sub");
            if(array != null) {
                int count = array.length();
                for (int i = 0; i < count; ++i) {
                    // Each district gets this city as its parent, and its name goes into
                    // districtNames at the same index.
                    DistrictModel district = new DistrictModel(this, array.optJSONObject(i));
                    districts.add(district);
                    districtNames.add(district.name);
                }
            }
        } catch (Throwable throwable) {

        }
    }

    public ArrayList<DistrictModel> getDistricts() {
        // An empty list gets one district copying the city's name and coordinates; later calls
        // return that same list, so the entry is added only once.
        if(districts.size() > 0) {
            return districts;
        }
        else {
            districts.add(new DistrictModel(this, name, lat, lng));
        }
        return districts;
    }

    public ArrayList<String> getDistrictNames() {
        if(districtNames.size() > 0) {
            return districtNames;
        }
        else {
            districtNames.add(name);
        }
        return districtNames;
    }

    @Override
    public String toString() {
        return "CityModel [name=" + name + ", districtList=" + districts + "]";
    }
}
