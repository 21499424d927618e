/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), written from the app's
 * calls. No positioning device is reached: each request reports one fix, on the main thread, read
 * from the system property "shiyi.location" ("latitude,longitude"; default a point in Chengdu),
 * unless the listener was removed before it arrives.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class TencentLocationManager {
    private static final String DEFAULT_FIX = "30.657420,104.065840";
    private final Set<TencentLocationListener> mListeners = new HashSet<>();

    private TencentLocationManager() {
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager();
    }

    /** Returns 0 when the request is accepted. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        String[] fix = System.getProperty("shiyi.location", DEFAULT_FIX).split(",");
        final double latitude = Double.parseDouble(fix[0].trim());
        final double longitude = Double.parseDouble(fix[1].trim());
        mListeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mListeners.contains(listener)) {
                    return;
                }
                listener.onLocationChanged(new TencentLocation() {
                    @Override
                    public double getLatitude() {
                        return latitude;
                    }

                    @Override
                    public double getLongitude() {
                        return longitude;
                    }
                }, TencentLocation.ERROR_OK, "");
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        mListeners.remove(listener);
    }
}
