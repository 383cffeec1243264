/*
 * Read-only search hit with id, category, image and two prices.
 */
package com.raldalia.haoligouapp.model;

/**
 * A product found by Search, an element of its array.
 */
public class GoodsBean {

    private int Pid;
    private String Name;
    private int CateId;
    private String ShowImg;
    /**
     * Prices are double here, unlike the text prices in the javabean entities, so copying into
     * those needs a conversion to String.
     */
    private double MarketPrice;
    private double ShopPrice;
    private int StoreId;

    public int getPid() {
        return Pid;
    }

    public String getName() {
        return Name;
    }

    public int getCateId() {
        return CateId;
    }

    public String getShowImg() {
        return ShowImg;
    }

    public double getMarketPrice() {
        return MarketPrice;
    }

    public double getShopPrice() {
        return ShopPrice;
    }

    public int getStoreId() {
        return StoreId;
    }
}
