// Stand-in for AMap's GeocodeAddress (com.amap.api.services.geocoder), written for this project: a
// place of the stand-in's place list.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

import org.json.JSONObject;

/**
 * Reads each value from one amap.data place; missing keys give "" or NaN coordinates.
 */
public class GeocodeAddress {

    private final JSONObject place;

    GeocodeAddress(JSONObject place) {
        this.place = place;
    }

    public String getFormatAddress() {
        return getProvince() + getCity() + getDistrict() + place.optString("address");
    }

    public String getProvince() {
        return place.optString("province");
    }

    public String getCity() {
        return place.optString("city");
    }

    public String getDistrict() {
        return place.optString("district");
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.optDouble("lat"), place.optDouble("lng"));
    }
}
