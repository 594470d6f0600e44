/*
 * Turns one JSON category object into a named list of crop entries. The three-argument parseCrops
 * stamps each entry with the category name, the category's position and whether it is first; the
 * one-argument form parses entries without tagging them.
 */
package com.telrivel.peacantdoctor.question.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CropCategory {
    public String category;
    public final ArrayList<CropItemModel> crops = new ArrayList<CropItemModel>();
    public int index;

    public CropCategory(JSONObject jsonObject, int index) {
        this.index = index;
        try {
            category = jsonObject.optString("fenlei", "");
            // category is read first so parseCrops can stamp it on every item. If anything throws,
            // the error is swallowed and crops may stay empty.
            crops.addAll(parseCrops(jsonObject.optJSONArray("plants"), category, index));
        } catch (Exception e) {
        }
    }

    public static ArrayList<CropItemModel> parseCrops(JSONArray items) {
        ArrayList<CropItemModel> arr = new ArrayList<CropItemModel>();
        if (items != null) {
            for(int i=0;i<items.length();i++) {
                CropItemModel item = new CropItemModel(items.optJSONObject(i));
                arr.add(item);
            }
        }
        return arr;
    }

    public static ArrayList<CropItemModel> parseCrops(JSONArray items,String category,int currentIndex) {
        ArrayList<CropItemModel> arr = new ArrayList<CropItemModel>();
        if (items != null) {
            for(int i=0;i<items.length();i++) {
                CropItemModel item = new CropItemModel(items.optJSONObject(i));
                item.fenlei = category;
                item.index = currentIndex;
                // Only position 0 is marked, e.g. a three-item array gives true, false, false.
                item.isFirst = (i == 0);
                arr.add(item);
            }
        }
        return arr;
    }
}
