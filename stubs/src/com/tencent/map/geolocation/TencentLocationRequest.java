/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), written from the app's
 * calls: a request for position fixes (the app uses the defaults).
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }
}
