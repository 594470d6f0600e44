/*
 * Sends a POST to snippet/list with rn and pn placed in the URL's query string.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SnippetListRequest extends ApiRequest {
    public SnippetListRequest(final int rn, final int pn) {
        super(createUrl(rn, pn));
    }

    /**
     * Static so it can run inside the super(...) argument; rn comes before pn, and because both
     * are ints, swapped arguments compile silently.
     */
    private static String createUrl(int rn, int pn) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("rn", rn);
        builder.add("pn", pn);
        return "http://www.service.example/snippet/list" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
