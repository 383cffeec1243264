// Stand-in for AMap's RidePath (com.amap.api.services.route), written for this project.
package com.amap.api.services.route;

public class RidePath {

    private final float distance;

    RidePath(float distance) {
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }
}
