package com.telrivel.peacantdoctor.server;

final class MarketRoutes {

    private MarketRoutes() {
    }

    static void register(ApiServer s) {
    }
}
