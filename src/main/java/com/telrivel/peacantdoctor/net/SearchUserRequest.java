/*
 * Sends a POST to question/searchuser with pn, rn and the search word placed in the URL's query
 * string.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SearchUserRequest extends ApiRequest {
    public SearchUserRequest(final int pn, final int rn, final String word) {
        super(createUrl(pn, rn, word));
    }

    /**
     * Static so it can run inside super(...); the word string goes to the builder as given, with
     * no null or empty check here, after the two int arguments.
     */
    private static String createUrl(int pn, int rn, String word) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("pn", pn);
        builder.add("rn", rn);
        builder.add("word", word);
        return "http://www.service.example/question/searchuser" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
