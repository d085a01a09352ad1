// Stand-in for the Baidu map search service (no registry serves it, and no map service is reached
// here): the places it knows come from the setting "fupin.places" (a system property, else the
// environment variable FUPIN_PLACES), one place per ";"-separated entry written
// "name|address|latitude|longitude" (bd09ll degrees); without it no place is found. Answers are delivered on the
// main thread, as the SDK does. Not part of the SDK's API; the search classes use it.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Places {

    private Places() {
    }

    /** The places of the setting within radius metres of the point, nearest first. */
    public static List<PoiInfo> near(LatLng point, int radius, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        String setting = System.getProperty("fupin.places");
        if (setting == null || setting.isEmpty()) {
            setting = System.getenv("FUPIN_PLACES");
        }
        if (setting == null) {
            setting = "";
        }
        int n = 0;
        for (String entry : setting.split(";")) {
            String[] part = entry.trim().split("\\|");
            if (part.length < 4) {
                continue;
            }
            PoiInfo place = new PoiInfo();
            place.uid = "place" + (++n);
            place.name = part[0];
            place.address = part[1];
            place.location = new LatLng(Double.parseDouble(part[2]), Double.parseDouble(part[3]));
            if (point != null && distance(point, place.location) <= radius
                    && (keyword == null || place.name.contains(keyword) || place.address.contains(keyword))) {
                found.add(place);
            }
        }
        found.sort((a, b) -> Double.compare(distance(point, a.location), distance(point, b.location)));
        return found;
    }

    /** Metres between two points on the sphere. */
    static double distance(LatLng a, LatLng b) {
        double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
        double dp = p2 - p1, dl = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    public static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
