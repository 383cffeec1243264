/*
 * Pickup point record with six public fields and a single constructor that sets all of them, so no
 * instance can be built without supplying every value.
 */
package com.raldalia.haoligouapp.model;

public class Pickuplist {
    public int pointid;
    public int StoreId;
    public int regionid;
    public String pointname;
    public String address;
    public int state;

    public Pickuplist(int pointid, int storeId, int regionid, String pointname, String address, int state) {
        this.pointid = pointid;
        StoreId = storeId;
        this.regionid = regionid;
        this.pointname = pointname;
        this.address = address;
        this.state = state;
    }
}
