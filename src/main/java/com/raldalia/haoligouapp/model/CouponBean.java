package com.raldalia.haoligouapp.model;

/**
 * A coupon valid for an order, an element of the array in GetValidCouponListByOrder's Body.
 */
public class CouponBean {

    private int CouponId;
    private String Name;
    private int Money;

    public int getCouponId() {
        return CouponId;
    }

    public String getName() {
        return Name;
    }

    public int getMoney() {
        return Money;
    }
}
