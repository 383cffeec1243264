/*
 * Order detail answer in parts: order info with amounts and contact fields, the region names, the
 * bought products, the action history and the pickup code. All parts are read-only, and parts
 * never filled stay null.
 */
package com.raldalia.haoligouapp.model;

import java.util.List;

/**
 * The GetOrderDetailInfo answer. A non-empty DeliveryCode marks a self-pickup order.
 */
public class OrderDetail {

    private OrderInfoBean OrderInfo;
    private RegionInfoBean RegionInfo;
    private List<OrderProductListBean> OrderProductList;
    /**
     * Each action pairs a description with its time as text.
     */
    private List<OrderActionListBean> OrderActionList;
    /**
     * Null and empty both mean no code, so a self-pickup test must reject both.
     */
    private String DeliveryCode;

    public OrderInfoBean getOrderInfo() {
        return OrderInfo;
    }

    public RegionInfoBean getRegionInfo() {
        return RegionInfo;
    }

    public List<OrderProductListBean> getOrderProductList() {
        return OrderProductList;
    }

    public List<OrderActionListBean> getOrderActionList() {
        return OrderActionList;
    }

    public String getDeliveryCode() {
        return DeliveryCode;
    }

    /**
     * The nested types are static, so each can be created and passed without an OrderDetail.
     */
    public static class OrderInfoBean {

        private String OSN;
        /**
         * An int code like orderstate in OrderBean, under a capitalised name.
         */
        private int OrderState;
        /**
         * All amounts are double; adding them can leave rounding residue, as 0.1 + 0.2 gives
         * 0.30000000000000004, so a total shown unrounded can carry extra digits.
         */
        private double OrderAmount;
        private double ProductAmount;
        private double ShipFee;
        private double PayFee;
        private double CouponMoney;
        private double Tax;
        private double SurplusMoney;
        /**
         * AddTime and ShipTime stay as text; nothing here parses them.
         */
        private String AddTime;
        private String ShipTime;
        private String Consignee;
        private String Mobile;
        private String Address;
        private String PayFriendName;

        public String getOSN() {
            return OSN;
        }

        public int getOrderState() {
            return OrderState;
        }

        public double getOrderAmount() {
            return OrderAmount;
        }

        public double getProductAmount() {
            return ProductAmount;
        }

        public double getShipFee() {
            return ShipFee;
        }

        public double getPayFee() {
            return PayFee;
        }

        public double getCouponMoney() {
            return CouponMoney;
        }

        public double getTax() {
            return Tax;
        }

        public double getSurplusMoney() {
            return SurplusMoney;
        }

        public String getAddTime() {
            return AddTime;
        }

        public String getShipTime() {
            return ShipTime;
        }

        public String getConsignee() {
            return Consignee;
        }

        public String getMobile() {
            return Mobile;
        }

        public String getAddress() {
            return Address;
        }

        public String getPayFriendName() {
            return PayFriendName;
        }
    }

    public static class RegionInfoBean {

        private String ProvinceName;
        private String CityName;
        /**
         * The third level is AreaName here but CountyName in AddressBean, so code moving between
         * the two must map the name.
         */
        private String AreaName;

        public String getProvinceName() {
            return ProvinceName;
        }

        public String getCityName() {
            return CityName;
        }

        public String getAreaName() {
            return AreaName;
        }
    }

    public static class OrderProductListBean {

        private String Name;
        private double ShopPrice;
        /**
         * Quantity is an int beside a double unit price; their product is a double with the same
         * rounding behaviour.
         */
        private int BuyCount;
        /**
         * Each product line carries its own StoreId.
         */
        private int StoreId;
        private String ShowImg;

        public String getName() {
            return Name;
        }

        public double getShopPrice() {
            return ShopPrice;
        }

        public int getBuyCount() {
            return BuyCount;
        }

        public int getStoreId() {
            return StoreId;
        }

        public String getShowImg() {
            return ShowImg;
        }
    }

    public static class OrderActionListBean {

        private String ActionDes;
        private String ActionTime;

        public String getActionDes() {
            return ActionDes;
        }

        public String getActionTime() {
            return ActionTime;
        }
    }
}
