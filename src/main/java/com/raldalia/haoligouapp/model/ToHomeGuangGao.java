package com.raldalia.haoligouapp.model;

import java.util.List;

/**
 * The daojiaAdvert answer: top carousel and middle tiles; body is an image file name.
 */
public class ToHomeGuangGao {

    private List<TopBean> top;
    private List<MidBean> mid;

    public List<TopBean> getTop() {
        return top;
    }

    public List<MidBean> getMid() {
        return mid;
    }

    public static class TopBean {

        private String body;

        public String getBody() {
            return body;
        }
    }

    public static class MidBean {

        private String body;
        private String url;

        public String getBody() {
            return body;
        }

        public String getUrl() {
            return url;
        }
    }
}
