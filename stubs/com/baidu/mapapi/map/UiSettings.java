// Stand-in for the Baidu map SDK (not served by any registry): the map's gesture and compass switches.
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean gesturesEnabled = true;
    boolean compassEnabled;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
