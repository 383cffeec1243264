/*
 * Wraps a single BodyBean that carries card numbers, an oil list, the selected amount, price and
 * type, an amount string, a pay amount and a mobile number. Nothing is computed: PayMoney is
 * stored as given and is not derived from SelectPrice and SelectAmount inside this class.
 */
package com.raldalia.haoligouapp.model;

public class OilBody {

    /**
     * Unlike the capitalized fields inside BodyBean, this field name is lowercase; getBody returns
     * null until setBody is called.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {

        private String CardNo;
        private String HisCardNo;
        /**
         * Held as a String rather than as the OilList type in this package, so this class does no
         * conversion between the two.
         */
        private String OilList;
        private double PayMoney;
        /**
         * SelectAmount is an int while SelectPrice and PayMoney are doubles, and StrAmount is a
         * separate String that nothing here keeps in step with them.
         */
        private int SelectAmount;
        private double SelectPrice;
        private String SelectTp;
        private String StrAmount;
        private String Mobile;

        public String getCardNo() {
            return CardNo;
        }

        public void setCardNo(String CardNo) {
            this.CardNo = CardNo;
        }

        public String getHisCardNo() {
            return HisCardNo;
        }

        public void setHisCardNo(String HisCardNo) {
            this.HisCardNo = HisCardNo;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }

        public String getStrAmount() {
            return StrAmount;
        }

        public void setStrAmount(String StrAmount) {
            this.StrAmount = StrAmount;
        }

        public String getOilList() {
            return OilList;
        }

        public void setOilList(String OilList) {
            this.OilList = OilList;
        }

        public String getSelectTp() {
            return SelectTp;
        }

        public void setSelectTp(String SelectTp) {
            this.SelectTp = SelectTp;
        }

        public double getSelectPrice() {
            return SelectPrice;
        }

        public void setSelectPrice(double SelectPrice) {
            this.SelectPrice = SelectPrice;
        }

        public int getSelectAmount() {
            return SelectAmount;
        }

        public void setSelectAmount(int SelectAmount) {
            this.SelectAmount = SelectAmount;
        }

        public double getPayMoney() {
            return PayMoney;
        }

        public void setPayMoney(double PayMoney) {
            this.PayMoney = PayMoney;
        }
    }
}
