package com.telrivel.peacantdoctor.server;

final class MallRoutes {

    private MallRoutes() {
    }

    static void register(ApiServer s) {
    }
}
