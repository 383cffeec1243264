/*
 * Pairs one ToHomeCateGoodsBean.ListBean with an int count; the only constructor takes both, so no
 * instance exists without them.
 */
package com.raldalia.haoligouapp.model;

public class ThShopcarBean {
    /**
     * Both fields are package-private, so classes in this package can read or change them without
     * going through the accessors.
     */
    ToHomeCateGoodsBean.ListBean toHomeCateGoodsBean;
    int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ToHomeCateGoodsBean.ListBean getToHomeCateGoodsBean() {
        return toHomeCateGoodsBean;
    }

    public void setToHomeCateGoodsBean(ToHomeCateGoodsBean.ListBean toHomeCateGoodsBean) {
        this.toHomeCateGoodsBean = toHomeCateGoodsBean;
    }

    public ThShopcarBean(ToHomeCateGoodsBean.ListBean toHomeCateGoodsBean, int count) {
        this.toHomeCateGoodsBean = toHomeCateGoodsBean;
        this.count = count;
    }
}
