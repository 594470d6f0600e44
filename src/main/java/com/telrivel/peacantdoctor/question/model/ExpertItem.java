package com.telrivel.peacantdoctor.question.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One crop or field of an expert, passed between screens as a Serializable list.
 */
public class ExpertItem implements Serializable {
    public String key = "";
    public String name = "";

    public ExpertItem() {
    }

    public ExpertItem(JSONObject json) {
        if (json != null) {
            key = json.optString("k", "");
            name = json.optString("v", "");
        }
    }
}
