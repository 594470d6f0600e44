/*
 * Removes whichever child sits at index 1 of the given map view, shifting any later children down.
 */
package com.telrivel.peacantdoctor.base.baidumap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

/**
 * 地图工具
 */
public class MapViewUtils {
    public static void hideZoomControl(MapView mapView, BaiduMap map, boolean mapCanDragged) {
        mapView.removeViewAt(1);
    }
}
