/*
 * Plain holder for one viewed product with the same fields as AttentionGoods, plus a no-argument
 * constructor so it can be built empty and filled by setters.
 */
package com.raldalia.haoligouapp.javabean;

/**
 * Entity mapped to table "RECENT_GOODS": a recently viewed product; id is given by SQLite.
 */
public class RecentGoods {

    private Long id;
    /**
     * pid and storeId are Integer, not int, so an unset value reads as null rather than 0.
     */
    private Integer pid;
    private Integer storeId;
    private String img;
    private String name;
    /**
     * Prices are text here; comparing them as strings orders "9" after "10".
     */
    private String shopPrice;
    private String markPrice;
    /**
     * The Date is shared by reference with callers, so a caller editing the returned Date edits
     * this record.
     */
    private java.util.Date date;

    /**
     * Leaves every field null, id included, until setters fill them.
     */
    public RecentGoods() {
    }

    public RecentGoods(Long id, Integer pid, Integer storeId, String img, String name, String shopPrice, String markPrice, java.util.Date date) {
        this.id = id;
        this.pid = pid;
        this.storeId = storeId;
        this.img = img;
        this.name = name;
        this.shopPrice = shopPrice;
        this.markPrice = markPrice;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getMarkPrice() {
        return markPrice;
    }

    public void setMarkPrice(String markPrice) {
        this.markPrice = markPrice;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
