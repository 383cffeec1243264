/*
 * Carries the product list of one store category: a total count and a list of product entries,
 * each with ids, names, four prices, sales count and image.
 */
package com.raldalia.haoligouapp.model;

import java.util.List;

/**
 * The storecateproducts answer: the products of a store category.
 */
public class ToHomeCateGoodsBean {

    /**
     * total comes with the answer and is not computed from list, so the two need not match.
     */
    private int total;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int Pid;
        private String PSN;
        private int CateId;
        private int BrandId;
        private int StoreId;
        private String StoreName;
        private String Name;
        private String SimpleDescription;
        private double ShopPrice;
        private double MarketPrice;
        private double CostPrice;
        private double DiscountPrice;
        private int SaleCount;
        private String ShowImg;

        /**
         * Parameters come in a different order from the fields: store name, discount price and
         * description lead, then id, PSN and the rest, so a caller passing values in field order
         * would swap fields of the same type.
         */
        public ListBean(String storeName, double discountPrice, String simpleDescription, int pid, String PSN, int cateId, int brandId, int storeId, String name, double shopPrice, double marketPrice, double costPrice, int saleCount, String showImg) {
            this.StoreName = storeName;
            this.DiscountPrice = discountPrice;
            this.SimpleDescription = simpleDescription;
            this.Pid = pid;
            this.PSN = PSN;
            this.CateId = cateId;
            this.BrandId = brandId;
            this.StoreId = storeId;
            this.Name = name;
            this.ShopPrice = shopPrice;
            this.MarketPrice = marketPrice;
            this.CostPrice = costPrice;
            this.SaleCount = saleCount;
            this.ShowImg = showImg;
        }

        /**
         * Only id, store id, name, shop and market price and image have getters; the other fields
         * are stored but cannot be read from outside.
         */
        public int getPid() {
            return Pid;
        }

        public int getStoreId() {
            return StoreId;
        }

        public String getName() {
            return Name;
        }

        public double getShopPrice() {
            return ShopPrice;
        }

        public double getMarketPrice() {
            return MarketPrice;
        }

        public String getShowImg() {
            return ShowImg;
        }
    }
}
