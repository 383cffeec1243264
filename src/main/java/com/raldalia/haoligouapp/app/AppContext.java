package com.raldalia.haoligouapp.app;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raldalia.haoligouapp.model.LoginBean;
import com.raldalia.haoligouapp.model.ThShopcarBean;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application. It is the app-wide Context (getInstance) and holds what the screens share:
 * the image loader and its display options, the WeChat API, the logged-in user, the last verify
 * code, the to-home carts by store id and the activities to finish after a to-home order. The
 * shared state lives in the instance, so it starts empty with every new application.
 */
public class AppContext extends Application {

    /** WeChat app id the share API is registered with. */
    public static final String WX_APP_ID = "wx0000000000000000";

    private static AppContext instance;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private IWXAPI msgApi;
    private LoginBean userInfo;
    private String currentVerify;
    private final Map<String, List<ThShopcarBean>> thShopCars = new HashMap<String, List<ThShopcarBean>>();
    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            // The loader is a singleton that outlives an earlier application in the same VM.
            imageLoader.destroy();
        }
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        msgApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        msgApi.registerApp(WX_APP_ID);
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static ImageLoader getImageLoader() {
        return instance.imageLoader;
    }

    public static DisplayImageOptions getOptions() {
        return instance.options;
    }

    public static IWXAPI getMsgApi() {
        return instance.msgApi;
    }

    /**
     * Null when nobody is logged in.
     */
    public static LoginBean getUserInfo() {
        return instance.userInfo;
    }

    public static void setUserInfo(LoginBean userInfo) {
        instance.userInfo = userInfo;
    }

    public static String getCurrentVerify() {
        return instance.currentVerify;
    }

    public static void setCurrentVerify(String currentVerify) {
        instance.currentVerify = currentVerify;
    }

    /**
     * The to-home cart of a store, or null when none was set (or it was set to null).
     */
    public static List<ThShopcarBean> getThShopCar(String storeId) {
        return instance.thShopCars.get(storeId);
    }

    public static void setThShopCar(String storeId, List<ThShopcarBean> cart) {
        instance.thShopCars.put(storeId, cart);
    }

    public static void addActvity(Activity activity) {
        instance.activities.add(activity);
    }

    public static List<Activity> getActivities() {
        return instance.activities;
    }
}
