package com.raldalia.haoligouapp.model;

import java.io.Serializable;
import java.util.List;

/**
 * Holds two record lists, ChongZhiList and JiaYouList, each of its own static nested type. Getters
 * hand back the stored list reference itself, so a caller that adds or removes entries changes
 * what this bean holds, and either list is null until its setter runs. The nested record types
 * implement Serializable while this outer holder does not, so Java serialization applies to
 * individual records or to serializable collections of them, not to OilDetailBean as a whole.
 */
public class OilDetailBean {

    private List<ChongZhiListBean> ChongZhiList;
    private List<JiaYouListBean> JiaYouList;

    public List<ChongZhiListBean> getChongZhiList() {
        return ChongZhiList;
    }

    public void setChongZhiList(List<ChongZhiListBean> ChongZhiList) {
        this.ChongZhiList = ChongZhiList;
    }

    public List<JiaYouListBean> getJiaYouList() {
        return JiaYouList;
    }

    public void setJiaYouList(List<JiaYouListBean> JiaYouList) {
        this.JiaYouList = JiaYouList;
    }

    /**
     * Being static, it needs no enclosing OilDetailBean instance and can be created and serialized
     * on its own.
     */
    public static class ChongZhiListBean implements Serializable {

        private int jkid;
        private String cardno;
        private String youpin;
        /**
         * jk_pre, jk_amount and jk_last are three separate doubles; this class does not relate
         * them, so any consistency between them rests on whoever fills the record.
         */
        private double jk_pre;
        private double jk_amount;
        private double jk_last;
        /**
         * Date and time are kept as two unparsed Strings, so their format is whatever the setter
         * received.
         */
        private String jk_date;
        private String jk_time;
        private String remarkOsn;

        public int getJkid() {
            return jkid;
        }

        public void setJkid(int jkid) {
            this.jkid = jkid;
        }

        public String getCardno() {
            return cardno;
        }

        public void setCardno(String cardno) {
            this.cardno = cardno;
        }

        public String getYoupin() {
            return youpin;
        }

        public void setYoupin(String youpin) {
            this.youpin = youpin;
        }

        public double getJk_pre() {
            return jk_pre;
        }

        public void setJk_pre(double jk_pre) {
            this.jk_pre = jk_pre;
        }

        public double getJk_amount() {
            return jk_amount;
        }

        public void setJk_amount(double jk_amount) {
            this.jk_amount = jk_amount;
        }

        public double getJk_last() {
            return jk_last;
        }

        public void setJk_last(double jk_last) {
            this.jk_last = jk_last;
        }

        public String getJk_date() {
            return jk_date;
        }

        public void setJk_date(String jk_date) {
            this.jk_date = jk_date;
        }

        public String getJk_time() {
            return jk_time;
        }

        public void setJk_time(String jk_time) {
            this.jk_time = jk_time;
        }

        public String getRemarkOsn() {
            return remarkOsn;
        }

        public void setRemarkOsn(String remarkOsn) {
            this.remarkOsn = remarkOsn;
        }
    }

    /**
     * Also static and Serializable with implicit no-argument construction; only cardno and youpin
     * share names with ChongZhiListBean.
     */
    public static class JiaYouListBean implements Serializable {

        private int xfid;
        private String cardno;
        private String youpin;
        /**
         * qty, danjia, amount and card_amount are independent doubles; amount is not computed from
         * qty and danjia here.
         */
        private double qty;
        /**
         * Besides xfid, this is the only int in the record.
         */
        private int jihao;
        private double danjia;
        private double amount;
        /**
         * Date and time are again separate Strings stored without parsing or format checks.
         */
        private String xf_date;
        private String sf_time;
        private double card_amount;

        public int getXfid() {
            return xfid;
        }

        public void setXfid(int xfid) {
            this.xfid = xfid;
        }

        public String getCardno() {
            return cardno;
        }

        public void setCardno(String cardno) {
            this.cardno = cardno;
        }

        public String getYoupin() {
            return youpin;
        }

        public void setYoupin(String youpin) {
            this.youpin = youpin;
        }

        public double getQty() {
            return qty;
        }

        public void setQty(double qty) {
            this.qty = qty;
        }

        public int getJihao() {
            return jihao;
        }

        public void setJihao(int jihao) {
            this.jihao = jihao;
        }

        public double getDanjia() {
            return danjia;
        }

        public void setDanjia(double danjia) {
            this.danjia = danjia;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getXf_date() {
            return xf_date;
        }

        public void setXf_date(String xf_date) {
            this.xf_date = xf_date;
        }

        public String getSf_time() {
            return sf_time;
        }

        public void setSf_time(String sf_time) {
            this.sf_time = sf_time;
        }

        public double getCard_amount() {
            return card_amount;
        }

        public void setCard_amount(double card_amount) {
            this.card_amount = card_amount;
        }
    }
}
