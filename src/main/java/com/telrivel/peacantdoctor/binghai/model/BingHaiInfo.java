package com.telrivel.peacantdoctor.binghai.model;

import org.json.JSONObject;

/**
 * One pest or disease of the index, a category list or a search: its id, names and picture.
 */
public class BingHaiInfo {

    public String id = "";
    public String name = "";
    public String title = "";
    private String imageUrl = "";

    public BingHaiInfo(JSONObject json) {
        try {
            id = json.optString("id", "");
            name = json.optString("name", "");
            title = json.optString("title", "");
            imageUrl = json.optString("picurl", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
