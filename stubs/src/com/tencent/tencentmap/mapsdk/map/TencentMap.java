/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.map), written from the app's
 * calls: the camera (centre and zoom) and the markers and circles of one MapView. Camera moves
 * report onCameraChange and then onCameraChangeFinish to the listener.
 */
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera and the overlay lists in memory and repaints the owning MapView through the
 * redraw Runnable after every change.
 */
public class TencentMap {
    private final Runnable mRedraw;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Circle> mCircles = new ArrayList<>();
    private LatLng mCenter = new LatLng(39.908692, 116.397477);
    private int mZoom = 11;
    private OnMapCameraChangeListener mCameraListener;

    TencentMap(Runnable redraw) {
        mRedraw = redraw;
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        mCameraListener = listener;
    }

    public LatLng getMapCenter() {
        return mCenter;
    }

    public int getZoomLevel() {
        return mZoom;
    }

    public void setZoom(int zoom) {
        mZoom = zoom;
        mRedraw.run();
    }

    /**
     * Jumps at once and reports a single onCameraChange followed by onCameraChangeFinish, whereas
     * the SDK's animateTo moves the camera over an animation.
     */
    public void animateTo(LatLng target) {
        moveCamera(target);
        cameraChangeFinished();
    }

    void moveCamera(LatLng target) {
        mCenter = target;
        mRedraw.run();
        if (mCameraListener != null) {
            mCameraListener.onCameraChange(new CameraPosition(mCenter, mZoom));
        }
    }

    void cameraChangeFinished() {
        if (mCameraListener != null) {
            mCameraListener.onCameraChangeFinish(new CameraPosition(mCenter, mZoom));
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mRedraw);
        mMarkers.add(marker);
        mRedraw.run();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, mRedraw);
        mCircles.add(circle);
        mRedraw.run();
        return circle;
    }

    List<Marker> getMarkers() {
        return mMarkers;
    }

    List<Circle> getCircles() {
        return mCircles;
    }

    public interface OnMapCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }
}
