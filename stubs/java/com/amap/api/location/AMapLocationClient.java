// Stand-in for AMap's location client (com.amap.api.location), written for this project. The device
// is a setting: after startLocation it delivers one fix, later on the main looper, read from the
// "device" entry of the amap.data file; without one it answers with error code 13.
package com.amap.api.location;

import android.content.Context;

import com.amap.api.StubData;

import org.json.JSONObject;

public class AMapLocationClient {

    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        StubData.later(() -> {
            if (started && listener != null) {
                listener.onLocationChanged(fix());
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private static AMapLocation fix() {
        AMapLocation location = new AMapLocation();
        JSONObject device = StubData.device();
        if (device == null || !device.has("lat") || !device.has("lng")) {
            location.errorCode = 13;
            location.errorInfo = "no device location in amap.data";
            return location;
        }
        location.setLatitude(device.optDouble("lat"));
        location.setLongitude(device.optDouble("lng"));
        location.setAccuracy((float) device.optDouble("accuracy", 0));
        location.city = device.optString("city");
        location.district = device.optString("district");
        location.street = device.optString("street");
        location.address = device.optString("address");
        location.poiName = device.optString("poiName");
        location.aoiName = device.optString("aoiName");
        return location;
    }
}
