package com.raldalia.haoligouapp.model;

/**
 * An advert, an element of the AdvertList array; its image is imgsrc + body.
 */
public class AdvertBean {

    private String imgsrc;
    private String body;

    public String getImgsrc() {
        return imgsrc;
    }

    public String getBody() {
        return body;
    }
}
