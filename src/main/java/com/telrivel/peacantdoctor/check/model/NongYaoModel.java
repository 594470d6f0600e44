package com.telrivel.peacantdoctor.check.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One pesticide registration record of the look-up, with its registered uses.
 */
public class NongYaoModel {

    /**
     * One registered use: crop, pest or disease, dosage and how it is applied.
     */
    public static class Use {
        public String crop = "";
        public String target = "";
        public String dosage = "";
        public String method = "";

        public Use() {
        }

        public Use(JSONObject json) {
            crop = json.optString("crop", "");
            target = json.optString("target", "");
            dosage = json.optString("dosage", "");
            method = json.optString("method", "");
        }
    }

    public String name = "";
    public String author = "";
    public String content = "";
    public String contentDetail = "";
    public String type = "";
    public String producePlace = "";
    public String source = "";
    public String publishTime = "";
    public String jiaYao = "";
    public ArrayList<Use> uses = new ArrayList<>();

    public NongYaoModel(JSONObject json) {
        try {
            name = json.optString("name", "");
            author = json.optString("author", "");
            content = json.optString("content", "");
            contentDetail = json.optString("content_detail", "");
            type = json.optString("type", "");
            producePlace = json.optString("produce_place", "");
            source = json.optString("source", "");
            publishTime = json.optString("publish_time", "");
            jiaYao = json.optString("jiayao", "");
            JSONArray array = json.optJSONArray("uses");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    uses.add(new Use(array.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
