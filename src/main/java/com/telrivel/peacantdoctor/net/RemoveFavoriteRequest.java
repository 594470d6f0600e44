/*
 * Sends a POST to user/rfavo with pn and rn carried in the URL's query string.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class RemoveFavoriteRequest extends ApiRequest {
    public RemoveFavoriteRequest(final int rn, final int pn) {
        super(createUrl(rn, pn));
    }

    /**
     * The builder receives pn before rn, the reverse of the constructor order (rn, pn); both are
     * ints, so a swap at a call site compiles silently.
     */
    private static String createUrl(int rn, int pn) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("pn", pn);
        builder.add("rn", rn);
        return "http://www.service.example/user/rfavo" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
