/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), written from the app's
 * calls: a position fix.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();
}
