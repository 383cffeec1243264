package com.raldalia.haoligouapp.constant;

/**
 * Path pieces of image URLs under http://www.shop.example/upload/.
 */
public class Urls {

    /**
     * Put between "http://www.shop.example/upload/store/" + store id and the logo file name, giving
     * the 150 x 150 store logo.
     */
    public static final String IMAGE_BASE_FOLLOW_product_150 = "/logo/thumb150_150/";
}
