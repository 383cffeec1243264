/*
 * Holds one order line: a pid, a buy count and an int named field3, all package-private.
 */
package com.raldalia.haoligouapp.model;

public class OrderGoodsBean {
    int pid;
    int buycount;
    int field3;

    public int getField3() {
        return field3;
    }

    public void setField3(int field3) {
        this.field3 = field3;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getBuycount() {
        return buycount;
    }

    public void setBuycount(int buycount) {
        this.buycount = buycount;
    }

    /**
     * The only constructor needs all three values; declaring it removes Java's implicit
     * no-argument constructor.
     */
    public OrderGoodsBean(int pid, int buycount, int field3) {
        this.pid = pid;
        this.buycount = buycount;
        this.field3 = field3;
    }
}
