/*
 * Stand-in for the Tencent map SDK (com.tencent.mapsdk.raster.model), written from the app's
 * calls: a marker's icon.
 */
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
