/*
 * Product list answer wrapping one list of items. Only the item type is Serializable, so single
 * items can go into intents while the wrapper cannot.
 */
package com.raldalia.haoligouapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * The ProductList answer.
 */
public class ProductBean {

    /**
     * Stays null until set, so iterating it unchecked can throw NullPointerException.
     */
    private List<ProductListBean> ProductList;

    public List<ProductListBean> getProductList() {
        return ProductList;
    }

    /**
     * Unlike the other models, most item fields have setters, so an item can be built or changed
     * by hand.
     */
    public static class ProductListBean implements Serializable {

        private int Pid;
        private String Name;
        private int CateId;
        private int StoreId;
        private String ShowImg;
        private double ShopPrice;
        private double MarketPrice;
        private double DiscountPrice;

        public int getPid() {
            return Pid;
        }

        public void setPid(int pid) {
            this.Pid = pid;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            this.Name = name;
        }

        /**
         * CateId can be set but has no getter, so a value put here cannot be read back through
         * this class.
         */
        public void setCateId(int cateId) {
            this.CateId = cateId;
        }

        public int getStoreId() {
            return StoreId;
        }

        public void setStoreId(int storeId) {
            this.StoreId = storeId;
        }

        public String getShowImg() {
            return ShowImg;
        }

        public void setShowImg(String showImg) {
            this.ShowImg = showImg;
        }

        public double getShopPrice() {
            return ShopPrice;
        }

        public void setShopPrice(double shopPrice) {
            this.ShopPrice = shopPrice;
        }

        public double getMarketPrice() {
            return MarketPrice;
        }

        public void setMarketPrice(double marketPrice) {
            this.MarketPrice = marketPrice;
        }

        /**
         * DiscountPrice has a getter but no setter, so a hand-built item keeps 0.0 there.
         */
        public double getDiscountPrice() {
            return DiscountPrice;
        }
    }
}
