// Stand-in for the Baidu map SDK (not served by any registry): the state of one MapView (centre,
// zoom, own-location dot, markers, info window) and its listeners. No tiles are fetched; MapView
// lists the state on a plain background.
package com.baidu.mapapi.map;

import com.baidu.location.LocationClient;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    MapStatus status;
    boolean myLocationEnabled;
    boolean buildingsEnabled = true;
    MyLocationData myLocationData;
    InfoWindow infoWindow;
    private OnMapStatusChangeListener statusListener;
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
        BDLocation start = LocationClient.readSetting();
        status = new MapStatus(new LatLng(start.getLatitude(), start.getLongitude()), 12f);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        redraw();
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update != null) {
            changeStatus(update.applyTo(status));
        }
    }

    /** Applied on the next turn of the main loop, as an animation would end. */
    public void animateMapStatus(final MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        mapView.post(new Runnable() {
            @Override
            public void run() {
                changeStatus(update.applyTo(status));
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        if (overlay instanceof Marker) {
            markers.add((Marker) overlay);
        }
        redraw();
        return overlay;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        redraw();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    void changeStatus(MapStatus newStatus) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
        status = newStatus;
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
        redraw();
    }

    void redraw() {
        mapView.redraw();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        /** reason 1: a gesture. */
        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
