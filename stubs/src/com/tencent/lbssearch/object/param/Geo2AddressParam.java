/*
 * Stand-in for the Tencent place search SDK (com.tencent.lbssearch), written from the app's
 * calls: a reverse geocoding question (which places are near this point).
 */
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

public class Geo2AddressParam extends BaseObject {
    private Location mLocation;
    private boolean mGetPoi;

    public Geo2AddressParam location(Location location) {
        mLocation = location;
        return this;
    }

    public Geo2AddressParam get_poi(boolean getPoi) {
        mGetPoi = getPoi;
        return this;
    }

    public Location getLocation() {
        return mLocation;
    }

    public boolean isGetPoi() {
        return mGetPoi;
    }
}
