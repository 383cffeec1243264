package com.raldalia.haoligouapp.web;

import android.content.Context;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * Chrome client of the app's X5 web views. It keeps the screen's Context for subclasses and
 * otherwise behaves as the X5 default.
 */
public class MywebChromeClient extends WebChromeClient {

    protected final Context context;

    public MywebChromeClient(Context context) {
        this.context = context;
    }
}
