/*
 * Holds one cart line: product identity, shop, text prices, quantity and several flags. Being
 * Serializable, a whole line can be passed as one extra, and every field is a boxed type, so any
 * of them can be null.
 */
package com.raldalia.haoligouapp.javabean;

import java.io.Serializable;

/**
 * Entity mapped to table "SHOPCAR_GOODS": one cart row per product (callers use the product id as id).
 */
public class ShopcarGoods implements Serializable {

    private Long id;
    private Integer pid;
    private Integer storeId;
    private String img;
    private String name;
    private String shopPrice;
    private String markPrice;
    /**
     * count is an Integer; using it in arithmetic unboxes it and throws NullPointerException when
     * it is null.
     */
    private Integer count;
    /**
     * The four flags are Boolean, so an unset flag is null, and testing it in an if throws rather
     * than reading as false.
     */
    private Boolean isSelected;
    private Boolean transType;
    private Boolean isTrans;
    /**
     * Only this field starts with a capital letter, yet its accessors follow the same getIs/setIs
     * form as isSelected and isTrans.
     */
    private Boolean IsPayTaxes;
    /**
     * Kept as a String while the other flags are Boolean; GoodsDetail carries a field of the same
     * name and type, so that value can be copied across unchanged.
     */
    private String mustdelivermyself;
    private String storeName;

    /**
     * Fourteen positional arguments, four of them Boolean in a row, so swapping isSelected,
     * transType, isTrans or IsPayTaxes still compiles and silently stores flags in the wrong
     * fields.
     */
    public ShopcarGoods(Long id, Integer pid, Integer storeId, String img, String name, String shopPrice, String markPrice, Integer count, Boolean isSelected, Boolean transType, Boolean isTrans, Boolean IsPayTaxes, String mustdelivermyself, String storeName) {
        this.id = id;
        this.pid = pid;
        this.storeId = storeId;
        this.img = img;
        this.name = name;
        this.shopPrice = shopPrice;
        this.markPrice = markPrice;
        this.count = count;
        this.isSelected = isSelected;
        this.transType = transType;
        this.isTrans = isTrans;
        this.IsPayTaxes = IsPayTaxes;
        this.mustdelivermyself = mustdelivermyself;
        this.storeName = storeName;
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

    public Integer getCount() {
        return count;
    }

    /**
     * No range check: zero or a negative count is stored as given.
     */
    public void setCount(Integer count) {
        this.count = count;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Boolean getTransType() {
        return transType;
    }

    public void setTransType(Boolean transType) {
        this.transType = transType;
    }

    public Boolean getIsTrans() {
        return isTrans;
    }

    public void setIsTrans(Boolean isTrans) {
        this.isTrans = isTrans;
    }

    public Boolean getIsPayTaxes() {
        return IsPayTaxes;
    }

    public void setIsPayTaxes(Boolean IsPayTaxes) {
        this.IsPayTaxes = IsPayTaxes;
    }

    public String getMustdelivermyself() {
        return mustdelivermyself;
    }

    public void setMustdelivermyself(String mustdelivermyself) {
        this.mustdelivermyself = mustdelivermyself;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

}
