/*
 * Holds a list of OilListBean entries, each with an oil type, a price, an int amount and a pay
 * amount. The getter returns the list reference itself, so changes a caller makes to it show up in
 * this bean.
 */
package com.raldalia.haoligouapp.model;

import java.util.List;

public class OilList {

    private List<OilListBean> OilList;

    public List<OilListBean> getOilList() {
        return OilList;
    }

    public void setOilList(List<OilListBean> OilList) {
        this.OilList = OilList;
    }

    public static class OilListBean {

        private String OilTp;
        private double Price;
        private int Amount;
        /**
         * PayMoney is stored independently; nothing here multiplies Price by Amount to produce it.
         */
        private double PayMoney;

        public String getOilTp() {
            return OilTp;
        }

        public void setOilTp(String OilTp) {
            this.OilTp = OilTp;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double Price) {
            this.Price = Price;
        }

        public int getAmount() {
            return Amount;
        }

        public void setAmount(int Amount) {
            this.Amount = Amount;
        }

        public double getPayMoney() {
            return PayMoney;
        }

        public void setPayMoney(double PayMoney) {
            this.PayMoney = PayMoney;
        }
    }
}
