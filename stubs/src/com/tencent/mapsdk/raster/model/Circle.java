/*
 * Stand-in for the Tencent map SDK (com.tencent.mapsdk.raster.model), written from the app's
 * calls: a circle on a map (radius in metres); changing it redraws the map.
 */
package com.tencent.mapsdk.raster.model;

public class Circle {
    private LatLng mCenter;
    private double mRadius;
    private final int mFillColor;
    private final Runnable mOnChange;

    public Circle(CircleOptions options, Runnable onChange) {
        mCenter = options.center;
        mRadius = options.radius;
        mFillColor = options.fillColor;
        mOnChange = onChange;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public void setCenter(LatLng center) {
        mCenter = center;
        mOnChange.run();
    }

    public double getRadius() {
        return mRadius;
    }

    public void setRadius(double radius) {
        mRadius = radius;
        mOnChange.run();
    }

    public int getFillColor() {
        return mFillColor;
    }
}
