package com.telrivel.peacantdoctor.question.model;

import org.json.JSONObject;

public class QuestionSummary {
    public int id=0;
    public String content="";
    
    public QuestionSummary() {
        
    }
    
    public QuestionSummary(JSONObject jsonObj) {
        parseJson(jsonObj);
    }
    
    /**
     * Catches Throwable, so a null object leaves id 0 and content empty. A missing content reads
     * as "".
     */
    private void parseJson(JSONObject jsonObj) {
        try {
            id = jsonObj.optInt("id");
            content = jsonObj.optString("content");
        } catch (Throwable t) {
            
        }
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the id alone.
        return o instanceof QuestionSummary && ((QuestionSummary)o).id == this.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
