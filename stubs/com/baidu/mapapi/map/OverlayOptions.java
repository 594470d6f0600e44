// Stand-in for the Baidu map SDK (not served by any registry): the description of an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
