/*
 * Holds seven independent strings named banner, store, files, showimg, store_demo, brand and
 * storerank, each private with a plain getter and setter; all start as null, and nothing combines
 * or checks them.
 */
package com.raldalia.haoligouapp.model;

public class UrlBean {

    private String banner;
    private String store;
    private String files;
    private String showimg;
    /**
     * The underscore carries into the accessor names getStore_demo and setStore_demo, unlike the
     * camel case of the other accessors.
     */
    private String store_demo;
    private String brand;
    private String storerank;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getShowimg() {
        return showimg;
    }

    public void setShowimg(String showimg) {
        this.showimg = showimg;
    }

    public String getStore_demo() {
        return store_demo;
    }

    public void setStore_demo(String store_demo) {
        this.store_demo = store_demo;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getStorerank() {
        return storerank;
    }

    public void setStorerank(String storerank) {
        this.storerank = storerank;
    }
}
