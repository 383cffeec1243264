package com.raldalia.haoligouapp.model;

/**
 * A store category, an element of the storecatelist array.
 */
public class TohomeGoodsTypeBean {

    private int cateid;
    private String name;

    public int getCateid() {
        return cateid;
    }

    public String getName() {
        return name;
    }
}
