package com.telrivel.peacantdoctor;

import com.telrivel.peacantdoctor.server.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the API server stand-in for a test class on the port the app's proxy setting names, and
 * stops it afterwards.
 */
public abstract class ServerTestBase {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(Integer.getInteger("http.proxyPort"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
