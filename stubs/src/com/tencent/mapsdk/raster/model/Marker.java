/*
 * Stand-in for the Tencent map SDK (com.tencent.mapsdk.raster.model), written from the app's
 * calls: a marker on a map; moving it redraws the map.
 */
package com.tencent.mapsdk.raster.model;

public class Marker {
    private LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private final Runnable mOnChange;

    public Marker(MarkerOptions options, Runnable onChange) {
        mPosition = options.position;
        mIcon = options.icon;
        mOnChange = onChange;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        mOnChange.run();
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
