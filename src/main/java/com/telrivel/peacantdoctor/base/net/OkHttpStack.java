/*
 * Volley HTTP stack that opens each connection through OkHttp's OkUrlFactory, so Volley's
 * HttpURLConnection code runs on one shared OkHttpClient.
 */
package com.telrivel.peacantdoctor.base.net;

import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

class OkHttpStack extends com.android.volley.toolbox.HurlStack
{

    private OkHttpClient client;


    OkHttpStack()
    {
        this(new OkHttpClient());
    }


    private OkHttpStack(OkHttpClient client)
    {
        this.client = client;
    }

    @Override
    protected HttpURLConnection createConnection(URL url)
    {
        return new OkUrlFactory(client).open(url);
    }
}
