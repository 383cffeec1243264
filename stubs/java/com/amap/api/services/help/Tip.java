// Stand-in for AMap's Tip (com.amap.api.services.help), written for this project: a place of the
// stand-in's place list.
package com.amap.api.services.help;

import org.json.JSONObject;

public class Tip {

    private final String poiID;
    private final JSONObject place;

    Tip(String poiID, JSONObject place) {
        this.poiID = poiID;
        this.place = place;
    }

    public String getPoiID() {
        return poiID;
    }

    public String getName() {
        return place.optString("name");
    }

    public String getAddress() {
        return place.optString("address");
    }

    public String getDistrict() {
        return place.optString("province") + place.optString("city") + place.optString("district");
    }
}
