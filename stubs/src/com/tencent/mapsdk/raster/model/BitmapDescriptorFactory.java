/*
 * Stand-in for the Tencent map SDK (com.tencent.mapsdk.raster.model), written from the app's calls.
 */
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
