// Small replacement of AMap's geocoding (com.amap.api.services.geocoder), written for this project.
// It works on the stand-in's place list (amap.data) and answers later on the main looper with 1000:
// by name (places whose name or address contains the text, within the city) and by point (places
// within the radius, nearest first).
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.StubData;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches only the amap.data place list, never a server, and always answers 1000, even when
 * nothing matches.
 */
public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        JSONArray places = StubData.places();
        List<JSONObject> near = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            // A place without lat or lng gives a NaN distance, which fails the <= test, so it is
            // left out.
            if (distance(query.point, places.optJSONObject(i)) <= query.radius) {
                near.add(places.optJSONObject(i));
            }
        }
        Collections.sort(near, (a, b) -> Float.compare(distance(query.point, a), distance(query.point, b)));
        List<PoiItem> pois = new ArrayList<>();
        for (JSONObject place : near) {
            pois.add(new PoiItem(place.optString("name"), place.optString("address")));
        }
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(pois));
        StubData.later(() -> listener.onRegeocodeSearched(result, 1000));
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        JSONArray places = StubData.places();
        List<GeocodeAddress> addresses = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            if (StubData.matches(places.optJSONObject(i), query.locationName, query.city)) {
                addresses.add(new GeocodeAddress(places.optJSONObject(i)));
            }
        }
        final GeocodeResult result = new GeocodeResult(addresses);
        StubData.later(() -> listener.onGeocodeSearched(result, 1000));
    }

    private static float distance(LatLonPoint point, JSONObject place) {
        return AMapUtils.calculateLineDistance(new LatLng(point.getLatitude(), point.getLongitude()),
                new LatLng(place.optDouble("lat"), place.optDouble("lng")));
    }

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
