/*
 * Opens the shop home page by writing its address into this screen's own intent before the web
 * view screen's creation runs.
 */
package com.raldalia.haoligouapp.ui.activity;

import android.os.Bundle;

/**
 * 商城首页（网页版）：在 WebViewActivity 中打开商城首页，页面中的链接由它转到对应的原生页面。
 */
public class MainActivity extends WebViewActivity {

    private static final String HOME_URL = "http://www.shop.example/mob?isapp=1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", HOME_URL);
        super.onCreate(savedInstanceState);
    }
}
