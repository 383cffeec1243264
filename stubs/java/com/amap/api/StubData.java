// Not part of AMap: the data behind this project's AMap stand-in. It reads, once, the JSON file named
// by the system property amap.data: "device" (the location setting) and "places" (the place list).
package com.amap.api;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;

public final class StubData {

    private static JSONObject data;

    private StubData() {
    }

    private static synchronized JSONObject data() {
        if (data == null) {
            String path = System.getProperty("amap.data");
            try {
                data = path == null ? new JSONObject()
                        : new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
            } catch (Exception e) {
                throw new IllegalStateException("cannot read amap.data " + path, e);
            }
        }
        return data;
    }

    /** The device location setting, or null if there is none. */
    public static JSONObject device() {
        return data().optJSONObject("device");
    }

    public static JSONArray places() {
        JSONArray places = data().optJSONArray("places");
        return places == null ? new JSONArray() : places;
    }

    /** Whether the place's name or address contains the keyword, within the city if one is given. */
    public static boolean matches(JSONObject place, String keyword, String city) {
        String placeCity = place.optString("city");
        return (place.optString("name").contains(keyword) || place.optString("address").contains(keyword))
                && (city == null || city.isEmpty() || placeCity.contains(city) || city.contains(placeCity));
    }

    /** Runs the answer later on the main looper, as the SDK delivers its callbacks. */
    public static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
