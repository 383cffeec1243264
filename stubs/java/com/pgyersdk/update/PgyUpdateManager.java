// Stand-in for the Pgyer SDK's update service (com.pgyersdk.update), written for this project: it
// does nothing (the app's own update check is ApiClient.GetAppVer).
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

    public static void register(Activity activity, UpdateManagerListener listener) {
    }
}
