/*
 * Read-only shipping address: it has getters but no setters or constructor, so values reach it
 * only by filling fields directly and callers cannot change it. Being Serializable, a whole
 * address can go into an intent.
 */
package com.raldalia.haoligouapp.model;

import java.io.Serializable;

/**
 * A shipping address, an element of the GetShipAddressList array. Travels in intents.
 */
public class AddressBean implements Serializable {

    /**
     * Int fields such as SAId and RegionId read as 0 when never filled, not null.
     */
    private int SAId;
    private int RegionId;
    private String Alias;
    private String Consignee;
    private String Mobile;
    private String Phone;
    private String Email;
    private String ZipCode;
    private String Address;
    /**
     * IsDefault is an int, not a boolean, so callers compare it against a number.
     */
    private int IsDefault;
    private String ProvinceName;
    private String CityName;
    private String CountyName;
    /**
     * Coordinates are text and must be parsed to numbers before any map or distance use.
     */
    private String GaoDeLat;
    private String GaoDeLng;
    private String LocationAddress;

    public int getSAId() {
        return SAId;
    }

    public int getRegionId() {
        return RegionId;
    }

    public String getAlias() {
        return Alias;
    }

    public String getConsignee() {
        return Consignee;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getPhone() {
        return Phone;
    }

    public String getEmail() {
        return Email;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public String getAddress() {
        return Address;
    }

    public int getIsDefault() {
        return IsDefault;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public String getCityName() {
        return CityName;
    }

    public String getCountyName() {
        return CountyName;
    }

    public String getGaoDeLat() {
        return GaoDeLat;
    }

    public String getGaoDeLng() {
        return GaoDeLng;
    }

    public String getLocationAddress() {
        return LocationAddress;
    }
}
