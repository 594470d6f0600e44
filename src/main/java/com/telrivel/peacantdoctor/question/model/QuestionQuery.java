package com.telrivel.peacantdoctor.question.model;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class QuestionQuery{
    public String title = "";
    public String key = "";
    public String url;
    public int cid;
    public int page = 1;
    public boolean flag = false;
    
    public QuestionQuery(){
    	
    }
    
    /**
     * Only cid goes into the request, and only when positive. page, key and title are not sent.
     */
    public ApiRequest toRequestParams(){
        ApiRequest params = new ApiRequest(url);
        if (cid > 0) {
            params.addParam("cid",""+cid);
        }
        return params;
    }

    @Override
    public boolean equals(Object o) {
        // Queries with equal keys are equal whatever their url, cid or page.
        return o instanceof QuestionQuery && ((QuestionQuery)o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString(){
        // Joined without separators: key "a", url "u", cid 3 and page 1 give "au31".
        return key + url + cid + page;
    }
}
