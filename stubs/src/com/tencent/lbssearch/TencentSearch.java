/*
 * Stand-in for the Tencent place search SDK (com.tencent.lbssearch), written from the app's
 * calls. The search service is not reached: geo2address answers, on the main thread, with the
 * places of a data file (system property "shiyi.pois", default
 * stubs/src/com/tencent/lbssearch/pois.tsv; one place a line: title, address, latitude,
 * longitude, separated by tabs), nearest to the asked point first, when places were asked for.
 * A file that cannot be read is reported to onFailure.
 */
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject.ReverseAddressResult.Poi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TencentSearch {
    public TencentSearch(Context context) {
    }

    public void geo2address(BaseObject param, final HttpResponseListener listener) {
        final Geo2AddressParam question = (Geo2AddressParam) param;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Geo2AddressResultObject answer = new Geo2AddressResultObject();
                if (question.isGetPoi()) {
                    try {
                        answer.result.pois.addAll(readPlaces());
                    } catch (IOException | RuntimeException e) {
                        listener.onFailure(-1, String.valueOf(e.getMessage()), e);
                        return;
                    }
                    final Location point = question.getLocation();
                    Collections.sort(answer.result.pois, new Comparator<Poi>() {
                        @Override
                        public int compare(Poi a, Poi b) {
                            return Double.compare(distance(a.location, point), distance(b.location, point));
                        }
                    });
                }
                listener.onSuccess(200, answer);
            }
        });
    }

    private static double distance(Location a, Location b) {
        double dLat = a.lat - b.lat;
        double dLng = (a.lng - b.lng) * Math.cos(Math.toRadians(b.lat));
        return dLat * dLat + dLng * dLng;
    }

    private static List<Poi> readPlaces() throws IOException {
        String path = System.getProperty("shiyi.pois", "stubs/src/com/tencent/lbssearch/pois.tsv");
        List<Poi> places = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields.length < 4) {
                continue;
            }
            Poi poi = new Poi();
            poi.title = fields[0];
            poi.address = fields[1];
            poi.location = new Location().lat(Float.parseFloat(fields[2])).lng(Float.parseFloat(fields[3]));
            places.add(poi);
        }
        return places;
    }
}
