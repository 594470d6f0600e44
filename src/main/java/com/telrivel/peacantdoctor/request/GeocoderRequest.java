/*
 * Request for a fixed geocoder endpoint on the place path, constructed with a constant URL and
 * always using POST.
 */
package com.telrivel.peacantdoctor.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class GeocoderRequest extends ApiRequest {
    public GeocoderRequest() {
        super("http://www.cropdoctor.example/place/geocoder");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
