package com.raldalia.haoligouapp.model;

/**
 * An oil card of the user, an element of the GetOilCards array.
 */
public class OilCardBean {

    private String cardno;
    private double cardamount;

    public String getCardno() {
        return cardno;
    }

    public double getCardamount() {
        return cardamount;
    }
}
