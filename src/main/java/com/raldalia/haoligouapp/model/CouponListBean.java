package com.raldalia.haoligouapp.model;

import java.util.List;

public class CouponListBean {

    /**
     * The field and the nested class share the name CouponList; Java keeps type and variable names
     * apart, so this compiles. The list stays null until set.
     */
    private List<CouponList> CouponList;

    public void setCouponList(List<CouponList> CouponList) {
        this.CouponList = CouponList;
    }

    public List<CouponList> getCouponList() {
        return CouponList;
    }

    /**
     * CouponList is an inner, non-static class, so each instance needs an enclosing
     * CouponListBean, for example outer.new CouponList().
     */
    public class CouponList {

        private int CouponId;
        private int CouponTypeId;
        private String CouponSn;
        private int State;
        private String Name;
        /**
         * Money and OrderAmountLower are ints, so they carry no fractional part; a value such as
         * 9.5 cannot be stored here.
         */
        private int Money;
        private int UserRankLower;
        private int OrderAmountLower;
        private int LimitStoreCid;
        private int LimitProduct;
        /**
         * Start and end times are kept as text and are not parsed or compared in this class.
         */
        private String EffectiveStartTime;
        private String EffectiveEndTime;
        /**
         * StoreIds is a single string, not a list; any splitting is left to the caller.
         */
        private String StoreIds;
        private String StoreName;
        private String UseRange;

        public int getCouponId() {
            return CouponId;
        }

        public void setCouponTypeId(int CouponTypeId) {
            this.CouponTypeId = CouponTypeId;
        }

        public int getCouponTypeId() {
            return CouponTypeId;
        }

        public void setCouponSn(String CouponSn) {
            this.CouponSn = CouponSn;
        }

        public String getCouponSn() {
            return CouponSn;
        }

        public void setState(int State) {
            this.State = State;
        }

        public int getState() {
            return State;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getName() {
            return Name;
        }

        public void setMoney(int Money) {
            this.Money = Money;
        }

        public int getMoney() {
            return Money;
        }

        public void setUserRankLower(int UserRankLower) {
            this.UserRankLower = UserRankLower;
        }

        public int getUserRankLower() {
            return UserRankLower;
        }

        public void setOrderAmountLower(int OrderAmountLower) {
            this.OrderAmountLower = OrderAmountLower;
        }

        public int getOrderAmountLower() {
            return OrderAmountLower;
        }

        public void setLimitStoreCid(int LimitStoreCid) {
            this.LimitStoreCid = LimitStoreCid;
        }

        public int getLimitStoreCid() {
            return LimitStoreCid;
        }

        public void setLimitProduct(int LimitProduct) {
            this.LimitProduct = LimitProduct;
        }

        public int getLimitProduct() {
            return LimitProduct;
        }

        public void setEffectiveStartTime(String EffectiveStartTime) {
            this.EffectiveStartTime = EffectiveStartTime;
        }

        public String getEffectiveStartTime() {
            return EffectiveStartTime;
        }

        public void setEffectiveEndTime(String EffectiveEndTime) {
            this.EffectiveEndTime = EffectiveEndTime;
        }

        public String getEffectiveEndTime() {
            return EffectiveEndTime;
        }

        public void setStoreIds(String StoreIds) {
            this.StoreIds = StoreIds;
        }

        public String getStoreIds() {
            return StoreIds;
        }

        public void setStoreName(String StoreName) {
            this.StoreName = StoreName;
        }

        public String getStoreName() {
            return StoreName;
        }

        public void setUseRange(String UseRange) {
            this.UseRange = UseRange;
        }

        public String getUseRange() {
            return UseRange;
        }
    }
}
