/*
 * Stand-in for the Tencent place search SDK (com.tencent.lbssearch), written from the app's
 * calls: the answer of a reverse geocoding question, with the places near the point.
 */
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.ArrayList;
import java.util.List;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result = new ReverseAddressResult();

    public static class ReverseAddressResult {
        public List<Poi> pois = new ArrayList<>();

        public static class Poi {
            public String title;
            public String address;
            public Location location;
        }
    }
}
