// Stand-in for the Baidu map SDK (not served by any registry): a plain view in place of the map.
// It draws its BaiduMap's state (a grid, markers, info window, own-location dot and the centre's
// coordinates) on a plain background, pans on drags and answers taps on markers and info windows.
// Like the SDK's view it holds the drawing surface, a logo and zoom controls as its children.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final Surface surface;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        map = new BaiduMap(this);
        surface = new Surface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView logo = new TextView(context);
        logo.setText("地图");
        logo.setTextColor(Color.DKGRAY);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM));

        ZoomControls zoom = new ZoomControls(context);
        zoom.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.status.zoom + 1));
            }
        });
        zoom.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.status.zoom - 1));
            }
        });
        addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        redraw();
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.markers.clear();
        map.infoWindow = null;
    }

    void redraw() {
        surface.invalidate();
    }

    /** Pixels per degree at the current zoom (256-pixel world at zoom 0, equirectangular). */
    private double scale() {
        return 256.0 * Math.pow(2, map.status.zoom) / 360.0;
    }

    private float screenX(LatLng p) {
        return (float) (surface.getWidth() / 2.0 + (p.longitude - map.status.target.longitude) * scale());
    }

    private float screenY(LatLng p) {
        return (float) (surface.getHeight() / 2.0 - (p.latitude - map.status.target.latitude) * scale());
    }

    private List<Marker> sortedMarkers() {
        List<Marker> list = new ArrayList<>(map.markers);
        Collections.sort(list, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.zIndex - b.zIndex;
            }
        });
        return list;
    }

    private class Surface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float downX, downY, lastX, lastY;
        private boolean dragging;

        Surface(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFE8F0DC);
            paint.setColor(0xFFCCD6BE);
            int step = Math.max(1, getWidth() / 6);
            for (int x = 0; x < getWidth(); x += step) {
                canvas.drawLine(x, 0, x, getHeight(), paint);
            }
            for (int y = 0; y < getHeight(); y += step) {
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
            if (map.myLocationEnabled && map.myLocationData != null) {
                LatLng me = new LatLng(map.myLocationData.latitude, map.myLocationData.longitude);
                paint.setColor(0x553F7FE0);
                float accuracy = (float) (map.myLocationData.accuracy / 111000.0 * scale());
                canvas.drawCircle(screenX(me), screenY(me), Math.max(12f, accuracy), paint);
                paint.setColor(0xFF1E5FD0);
                canvas.drawCircle(screenX(me), screenY(me), 10f, paint);
            }
            for (Marker marker : sortedMarkers()) {
                Bitmap icon = marker.icon != null ? marker.icon.bitmap : null;
                if (marker.position == null) {
                    continue;
                }
                float x = screenX(marker.position);
                float y = screenY(marker.position);
                if (icon != null) {
                    canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
                } else {
                    paint.setColor(0xFFD03030);
                    canvas.drawCircle(x, y, 12f, paint);
                }
            }
            InfoWindow window = map.infoWindow;
            if (window != null && window.position != null && window.view != null) {
                Bitmap b = window.view.bitmap;
                canvas.drawBitmap(b, screenX(window.position) - b.getWidth() / 2f,
                        screenY(window.position) + window.yOffset - b.getHeight(), null);
            }
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(28f);
            canvas.drawText(String.format(java.util.Locale.US, "%.5f, %.5f  z%.0f",
                    map.status.target.latitude, map.status.target.longitude, map.status.zoom),
                    16f, 40f, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!map.gesturesEnabled()) {
                        return true;
                    }
                    boolean first = false;
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        dragging = true;
                        first = true;
                    }
                    if (dragging) {
                        double s = scale();
                        LatLng t = map.status.target;
                        LatLng moved = new LatLng(t.latitude + (event.getY() - lastY) / s,
                                t.longitude - (event.getX() - lastX) / s);
                        map.drag(new MapStatus(moved, map.status.zoom), first);
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        map.endDrag();
                    } else {
                        tap(event.getX(), event.getY());
                    }
                    return true;
                default:
                    return true;
            }
        }

        private void tap(float x, float y) {
            InfoWindow window = map.infoWindow;
            if (window != null && window.position != null && window.view != null && window.listener != null) {
                Bitmap b = window.view.bitmap;
                float left = screenX(window.position) - b.getWidth() / 2f;
                float bottom = screenY(window.position) + window.yOffset;
                if (x >= left && x <= left + b.getWidth() && y >= bottom - b.getHeight() && y <= bottom) {
                    window.listener.onInfoWindowClick();
                    return;
                }
            }
            List<Marker> list = sortedMarkers();
            for (int i = list.size() - 1; i >= 0; i--) {
                Marker marker = list.get(i);
                if (marker.position == null) {
                    continue;
                }
                int w = marker.icon != null ? marker.icon.bitmap.getWidth() : 24;
                int h = marker.icon != null ? marker.icon.bitmap.getHeight() : 24;
                float mx = screenX(marker.position);
                float my = screenY(marker.position);
                if (x >= mx - w / 2f && x <= mx + w / 2f && y >= my - h && y <= my) {
                    if (map.markerClickListener != null) {
                        map.markerClickListener.onMarkerClick(marker);
                    }
                    return;
                }
            }
        }
    }
}
