/*
 * Mutable holder for a charge option with a type string, an int item, a double value and an int
 * setid.
 */
package com.raldalia.haoligouapp.model;

public class PhoneChargeBean {

    String setType;
    int SetItem;
    double SetValue;
    int setid;

    public int getSetid() {
        return setid;
    }

    public void setSetid(int setid) {
        this.setid = setid;
    }

    public String getSetType() {
        return setType;
    }

    public void setSetType(String setType) {
        this.setType = setType;
    }

    public int getSetItem() {
        return SetItem;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment reaches the field
     * without this.
     */
    public void setSetItem(int setItem) {
        SetItem = setItem;
    }

    public double getSetValue() {
        return SetValue;
    }

    public void setSetValue(double setValue) {
        SetValue = setValue;
    }

}
