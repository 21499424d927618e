/*
 * Stand-in for the Tencent map SDK (com.tencent.mapsdk.raster.model), written from the app's
 * calls: where the map looks.
 */
package com.tencent.mapsdk.raster.model;

public class CameraPosition {
    private final LatLng mTarget;
    private final float mZoom;

    public CameraPosition(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    public LatLng getTarget() {
        return mTarget;
    }

    public float getZoom() {
        return mZoom;
    }
}
