/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.map), written from the app's
 * calls. No map tiles are fetched: the view draws a plain placeholder (a flat background with a
 * grid) with the map's circles and markers at their places around the camera centre, and
 * dragging it pans the camera.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;

/**
 * Maps each point linearly from the camera centre to pixels, and turns each drag step into
 * moveCamera with cameraChangeFinished on release, so listeners see the same order of calls as for
 * animateTo.
 */
public class MapView extends View {
    private static final double METRES_PER_DEGREE = 111320;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TencentMap mMap;
    private float mLastX;
    private float mLastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new TencentMap(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public TencentMap getMap() {
        return mMap;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, mMap.getZoomLevel()) / 360;
    }

    private float x(LatLng point) {
        return (float) (getWidth() / 2 + (point.getLongitude() - mMap.getMapCenter().getLongitude()) * pixelsPerDegree());
    }

    /**
     * Latitude is scaled linearly here, at 256·2^zoom/360 pixels per degree (about 1456 at zoom
     * 11), unlike the SDK's tiles, which use a Mercator projection, so north–south distances
     * differ.
     */
    private float y(LatLng point) {
        return (float) (getHeight() / 2 - (point.getLatitude() - mMap.getMapCenter().getLatitude()) * pixelsPerDegree());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(Color.rgb(0xC8, 0xD4, 0xC0));
        int step = Math.max(getWidth() / 6, 1);
        for (int i = step; i < getWidth(); i += step) {
            canvas.drawLine(i, 0, i, getHeight(), mPaint);
        }
        for (int i = step; i < getHeight(); i += step) {
            canvas.drawLine(0, i, getWidth(), i, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (Circle circle : mMap.getCircles()) {
            if (circle.getCenter() == null) {
                continue;
            }
            mPaint.setColor(circle.getFillColor());
            float radius = (float) (circle.getRadius() / METRES_PER_DEGREE * pixelsPerDegree());
            canvas.drawCircle(x(circle.getCenter()), y(circle.getCenter()), Math.max(radius, 4), mPaint);
        }
        mPaint.setColor(Color.RED);
        float markerRadius = 6 * getResources().getDisplayMetrics().density;
        for (Marker marker : mMap.getMarkers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            canvas.drawCircle(x(marker.getPosition()), y(marker.getPosition()), markerRadius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                LatLng center = mMap.getMapCenter();
                mMap.moveCamera(new LatLng(
                        center.getLatitude() + (event.getY() - mLastY) / pixelsPerDegree(),
                        center.getLongitude() - (event.getX() - mLastX) / pixelsPerDegree()));
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMap.cameraChangeFinished();
                return true;
            default:
                return true;
        }
    }
}
