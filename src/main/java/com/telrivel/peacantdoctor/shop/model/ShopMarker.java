/*
 * Pairs a map Marker with the ShopModel it shows. It redraws the marker's icon from a MapCardView
 * filled with that shop and records the normal or highlighted state in shop.markerState.
 */
package com.telrivel.peacantdoctor.shop.model;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.telrivel.peacantdoctor.shop.widget.MapCardView;

public class ShopMarker {
    public Marker marker;

    public ShopModel shop;

    public ShopMarker(ShopModel shop, Marker marker)
    {
        this.marker = marker;
        this.shop = shop;
    }

    /**
     * setInfo must run before fromView so that the snapshot shows this shop. Because the icon is a
     * snapshot, one card view can be refilled for each marker.
     */
    private void updateIcon(MapCardView cardView)
    {
        cardView.setInfo(shop);
        BitmapDescriptor customMarker = BitmapDescriptorFactory.fromView(cardView.getInnerView());
        marker.setIcon(customMarker);
    }

    private void updateIconWithZIndex(MapCardView cardView, int zIndex)
    {
        cardView.setInfo(shop);
        BitmapDescriptor customMarker = BitmapDescriptorFactory.fromView(cardView.getInnerView());
        marker.setIcon(customMarker);
        marker.setZIndex(zIndex);
    }

    /**
     * Does not touch the z-index, so a marker that was highlighted keeps its raised value.
     */
    public final void showNormal(MapCardView cardView)
    {
        shop.markerState = 1;
        updateIcon(cardView);
    }

    public final void showHighlighted(MapCardView cardView, int zIndex)
    {
        shop.markerState = 2;
        updateIconWithZIndex(cardView, zIndex);
    }

    /**
     * Compares by reference, not by equals.
     */
    public final boolean isMarker(Marker marker)
    {
        return this.marker == marker;
    }

    public final boolean isShop(ShopModel shop)
    {
        return this.shop == shop;
    }
}
