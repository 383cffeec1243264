/*
 * Read-only store entry with id, name, logo, distance, coupon texts, three point values and text
 * coordinates.
 */
package com.raldalia.haoligouapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * A to-home store, an element of the StorePart array. distance is in metres. Travels in intents.
 */
public class StorePartBean implements Serializable {

    private int storeid;
    private String name;
    private String logo;
    /**
     * Kilometres are distance / 1000, so 1500 gives 1.5.
     */
    private double distance;
    /**
     * For the bean to serialize into an intent, the list object held here must itself be
     * serializable, or writing throws NotSerializableException.
     */
    private List<String> coupons;
    private double sepoint;
    private double shpoint;
    private double depoint;
    /**
     * Coordinates are text, like GaoDeLat and GaoDeLng in AddressBean, and need parsing before
     * numeric use.
     */
    private String gaodelat;
    private String gaodelng;

    public int getStoreid() {
        return storeid;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public double getDistance() {
        return distance;
    }

    public List<String> getCoupons() {
        return coupons;
    }

    public double getSepoint() {
        return sepoint;
    }

    public double getShpoint() {
        return shpoint;
    }

    public double getDepoint() {
        return depoint;
    }

    public String getGaodelat() {
        return gaodelat;
    }

    public String getGaodelng() {
        return gaodelng;
    }
}
