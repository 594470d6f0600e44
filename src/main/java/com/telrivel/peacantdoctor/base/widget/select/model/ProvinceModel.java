/*
 * Parses one province JSON object and builds a CityModel for each entry in its sub array; each
 * city in turn builds its own districts. City names are kept in cityNames in the same order as
 * cities.
 */
package com.telrivel.peacantdoctor.base.widget.select.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 省model
 *
 */
public class ProvinceModel {

	public String name;
	public double lat;
	public double lng;
	public ArrayList<CityModel> cities = new ArrayList<>();
	public ArrayList<String> cityNames = new ArrayList<>();

	public ProvinceModel(JSONObject json) {
		try {
			name = json.optString("name");
			lat = json.optDouble("lat");
			lng = json.optDouble("lng");
			JSONArray array = json.optJSONArray("sub");
			if(array != null) {
				int count = array.length();
				for (int i = 0; i < count; ++i) {
					CityModel city = new CityModel(array.optJSONObject(i), this);
					cities.add(city);
					cityNames.add(city.name);
				}
			}
		} catch (Throwable throwable) {

		}
	}

	@Override
	public String toString() {
		return "ProvinceModel [name=" + name + ", cityList=" + cities + "]";
	}
}
