/*
 * Read-only order summary (number, state, amount, add time and store) that can be passed whole in
 * an intent.
 */
package com.raldalia.haoligouapp.model;

import java.io.Serializable;

/**
 * An order, an element of the GetOrderList array. Travels in intents.
 */
public class OrderBean implements Serializable {

    private int oid;
    private String osn;
    /**
     * The state is a bare int code; this class maps it to no names.
     */
    private int orderstate;
    private double orderamount;
    /**
     * The add time stays text.
     */
    private String addtime;
    private int storeid;
    private String storename;

    public int getOid() {
        return oid;
    }

    public String getOsn() {
        return osn;
    }

    public int getOrderstate() {
        return orderstate;
    }

    public double getOrderamount() {
        return orderamount;
    }

    public String getAddtime() {
        return addtime;
    }

    public int getStoreid() {
        return storeid;
    }

    public String getStorename() {
        return storename;
    }
}
