package com.raldalia.haoligouapp.utils;

import android.os.Environment;

import com.raldalia.haoligouapp.app.AppContext;

import java.io.File;

/**
 * Where the update APK is kept: "<appName>.apk" in the app's external Download folder, written by
 * AppInnerDownLoder.
 */
public class UpdateUtils {

    public static File getApkFile(String appName) {
        return new File(AppContext.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), appName + ".apk");
    }

    /**
     * Deletes the APK an earlier update left behind.
     */
    public static void removeOldApk(String appName) {
        File apk = getApkFile(appName);
        if (apk.exists()) {
            apk.delete();
        }
    }
}
