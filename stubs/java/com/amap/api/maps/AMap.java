// Stand-in for AMap's map controller (com.amap.api.maps), written for this project. It keeps the
// camera position it is moved to and the camera listener; it fires no camera callbacks by itself.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {

    private OnCameraChangeListener cameraListener;
    private CameraPosition cameraPosition;

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void clear() {
    }

    public void addMarker(MarkerOptions options) {
    }

    public interface OnCameraChangeListener {

        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}
