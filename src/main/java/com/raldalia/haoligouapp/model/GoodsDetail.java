/*
 * Product detail answer: ProductInfo carries the main fields, and beside it sit a top-level
 * discount price, image and SKU lists, and store and record parts. All fields are read-only, and
 * the nested types are static, so they can exist apart from an outer instance.
 */
package com.raldalia.haoligouapp.model;

import java.util.List;

/**
 * The ProductDetail answer.
 */
public class GoodsDetail {

    private ProductInfoBean ProductInfo;
    /**
     * DiscountPrice lives at the top level, not inside ProductInfo with ShopPrice and MarketPrice.
     */
    private double DiscountPrice;
    /**
     * List fields never set stay null, so iterating one unchecked throws NullPointerException.
     */
    private List<ProductImageListBean> ProductImageList;
    private List<ProductSKUListBean> ProductSKUList;
    private ProductrecordInfoBean ProductrecordInfo;
    private StoreInfoBean StoreInfo;
    /**
     * Text, like the field of the same name in ShopcarGoods, so it copies across without
     * conversion.
     */
    private String mustdelivermyself;

    public ProductInfoBean getProductInfo() {
        return ProductInfo;
    }

    public double getDiscountPrice() {
        return DiscountPrice;
    }

    public List<ProductImageListBean> getProductImageList() {
        return ProductImageList;
    }

    public List<ProductSKUListBean> getProductSKUList() {
        return ProductSKUList;
    }

    public ProductrecordInfoBean getProductrecordInfo() {
        return ProductrecordInfo;
    }

    public StoreInfoBean getStoreInfo() {
        return StoreInfo;
    }

    public String getMustdelivermyself() {
        return mustdelivermyself;
    }

    public static class ProductInfoBean {

        private int Pid;
        private String Name;
        private int StoreId;
        private String ShowImg;
        private double ShopPrice;
        private double MarketPrice;
        private int SaleCount;
        /**
         * An int here but a Boolean in ShopcarGoods, so copying it needs a conversion such as
         * testing for a non-zero value.
         */
        private int IsPayTaxes;
        private String Description;

        public int getPid() {
            return Pid;
        }

        public String getName() {
            return Name;
        }

        public int getStoreId() {
            return StoreId;
        }

        public String getShowImg() {
            return ShowImg;
        }

        public double getShopPrice() {
            return ShopPrice;
        }

        public double getMarketPrice() {
            return MarketPrice;
        }

        public int getSaleCount() {
            return SaleCount;
        }

        public int getIsPayTaxes() {
            return IsPayTaxes;
        }

        public String getDescription() {
            return Description;
        }
    }

    public static class ProductImageListBean {

        /**
         * Each image carries its own StoreId beside the image path.
         */
        private int StoreId;
        private String ShowImg;

        public int getStoreId() {
            return StoreId;
        }

        public String getShowImg() {
            return ShowImg;
        }
    }

    public static class ProductrecordInfoBean {

        private String Field3;

        public String getField3() {
            return Field3;
        }
    }

    public static class StoreInfoBean {

        private String Name;

        public String getName() {
            return Name;
        }
    }
}
