// Stand-in for AMap's PoiItem (com.amap.api.services.core), written for this project: a place of
// the stand-in's place list; toString gives its name, getSnippet its address.
package com.amap.api.services.core;

public class PoiItem {

    private final String title;
    private final String snippet;

    public PoiItem(String title, String snippet) {
        this.title = title;
        this.snippet = snippet;
    }

    public String getSnippet() {
        return snippet;
    }

    @Override
    public String toString() {
        return title;
    }
}
