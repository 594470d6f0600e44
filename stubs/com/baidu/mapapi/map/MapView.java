// Stand-in for the Baidu map SDK (not served by any registry): a plain view in place of the map,
// with no tiles. It lists its BaiduMap's state: the centre's coordinates, the own location, the
// markers' icons in z order (a tap goes to the marker listener) and the info window (a tap goes to
// its listener). Like the SDK's view it holds zoom controls as its second child, which the screens
// remove; they do nothing here.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final LinearLayout content;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        map = new BaiduMap(this);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFE8F0DC);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new ZoomControls(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM));
        redraw();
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
        content.removeAllViews();
        addText(String.format(Locale.US, "%.5f, %.5f", map.status.target.latitude, map.status.target.longitude));
        if (map.myLocationEnabled && map.myLocationData != null) {
            addText(String.format(Locale.US, "我的位置 %.5f, %.5f", map.myLocationData.latitude,
                    map.myLocationData.longitude));
        }
        List<Marker> markers = new ArrayList<>(map.markers);
        Collections.sort(markers, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return a.zIndex - b.zIndex;
            }
        });
        LinearLayout row = new LinearLayout(getContext());
        for (final Marker marker : markers) {
            ImageView icon = new ImageView(getContext());
            if (marker.icon != null) {
                icon.setImageBitmap(marker.icon.bitmap);
            } else {
                icon.setBackgroundColor(0xFFD03030);
                icon.setMinimumWidth(24);
                icon.setMinimumHeight(24);
            }
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (map.markerClickListener != null) {
                        map.markerClickListener.onMarkerClick(marker);
                    }
                }
            });
            row.addView(icon);
        }
        content.addView(row);
        final InfoWindow window = map.infoWindow;
        if (window != null && window.view != null) {
            ImageView view = new ImageView(getContext());
            view.setImageBitmap(window.view.bitmap);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (window.listener != null) {
                        window.listener.onInfoWindowClick();
                    }
                }
            });
            content.addView(view);
        }
    }

    private void addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.DKGRAY);
        content.addView(view);
    }
}
