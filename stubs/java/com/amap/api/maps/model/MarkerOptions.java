// Stand-in for AMap's MarkerOptions (com.amap.api.maps.model), written for this project.
package com.amap.api.maps.model;

public class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
