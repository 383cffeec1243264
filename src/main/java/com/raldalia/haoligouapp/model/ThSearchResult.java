/*
 * Holds one product found by a store search: ids of the product, category, brand and store, the
 * store and product names, a short description, four prices, the sales count and the image to
 * show, all read-only.
 */
package com.raldalia.haoligouapp.model;

/**
 * A store product found by SearchToHome, an element of its array.
 */
public class ThSearchResult {

    private int Pid;
    private String PSN;
    private int CateId;
    private int BrandId;
    private int StoreId;
    private String StoreName;
    private String Name;
    private String SimpleDescription;
    /**
     * The prices are plain doubles; nothing here rounds or formats them, so display code has to do
     * that.
     */
    private double ShopPrice;
    private double MarketPrice;
    private double CostPrice;
    private double DiscountPrice;
    private int SaleCount;
    private String ShowImg;

    public int getPid() {
        return Pid;
    }

    public String getPSN() {
        return PSN;
    }

    public int getCateId() {
        return CateId;
    }

    public int getBrandId() {
        return BrandId;
    }

    public int getStoreId() {
        return StoreId;
    }

    public String getStoreName() {
        return StoreName;
    }

    public String getName() {
        return Name;
    }

    public String getSimpleDescription() {
        return SimpleDescription;
    }

    public double getShopPrice() {
        return ShopPrice;
    }

    public double getMarketPrice() {
        return MarketPrice;
    }

    public double getCostPrice() {
        return CostPrice;
    }

    public double getDiscountPrice() {
        return DiscountPrice;
    }

    public int getSaleCount() {
        return SaleCount;
    }

    public String getShowImg() {
        return ShowImg;
    }
}
