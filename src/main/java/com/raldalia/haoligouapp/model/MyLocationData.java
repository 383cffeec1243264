/*
 * Immutable location snapshot with latitude, longitude, speed, direction, accuracy and satellite
 * count in public final fields. Code outside this package creates instances through Builder, whose
 * setters each store one value and return the same Builder so calls chain before build().
 */
package com.raldalia.haoligouapp.model;

public class MyLocationData {
    public final double latitude;
    public final double longitude;
    public final float speed;
    public final float direction;
    public final float accuracy;
    public final int satellitesNum;

    /**
     * Package-private, so code in other packages must go through Builder.
     */
    MyLocationData(
            double latitude, double longitude, float speed, float direction,
            float accuracy, int satellitesNum) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.direction = direction;
        this.accuracy = accuracy;
        this.satellitesNum = satellitesNum;
    }

    /**
     * Any value not set keeps its Java default, so new
     * Builder().latitude(31.2).longitude(121.5).build() yields speed, direction and accuracy 0.0
     * and satellitesNum 0.
     */
    public static class Builder {
        private double latitude;
        private double longitude;
        private float speed;
        private float direction;
        private float accuracy;
        private int satellitesNum;

        public Builder latitude(double value) {
            this.latitude = value;
            return this;
        }

        public Builder longitude(double value) {
            this.longitude = value;
            return this;
        }

        public Builder speed(float value) {
            this.speed = value;
            return this;
        }

        public Builder direction(float value) {
            this.direction = value;
            return this;
        }

        public Builder accuracy(float value) {
            this.accuracy = value;
            return this;
        }

        public Builder satellitesNum(int value) {
            this.satellitesNum = value;
            return this;
        }

        /**
         * Each call makes a new instance from the current values, so one Builder can produce
         * several snapshots and later setter calls leave built objects unchanged.
         */
        public MyLocationData build() {
            return new MyLocationData(latitude, longitude, speed, direction, accuracy, satellitesNum);
        }
    }

}
