/*
 * Holds one search word's numeric id and text, either filled from JSON or left at defaults.
 */
package com.telrivel.peacantdoctor.search.model;

import org.json.JSONObject;

public class SearchWord {

    public int wordId;
    public String wordText;

    public SearchWord() {
    }

    public SearchWord(JSONObject object) {
        try {
            // optInt and optString give 0 and an empty string for missing keys instead of
            // throwing.
            wordId = object.optInt("id");
            wordText = object.optString("word");
        }
        catch (Throwable throwable) {
            // a null object leaves the default values
        }
    }

}
