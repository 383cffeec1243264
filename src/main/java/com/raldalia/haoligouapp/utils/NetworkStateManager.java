package com.raldalia.haoligouapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raldalia.haoligouapp.app.AppContext;

/**
 * Network state of the device, asked of the ConnectivityManager of the application.
 */
public class NetworkStateManager {

    private static NetworkStateManager instance;

    public static NetworkStateManager instance() {
        if (instance == null) {
            instance = new NetworkStateManager();
        }
        return instance;
    }

    /**
     * True when the active network is connected; false when there is none.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
