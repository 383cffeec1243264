// Stand-in for the Pgyer SDK's update listener (com.pgyersdk.update), written for this project. No
// update check happens, so it is never called; the release note is the result text as given.
package com.pgyersdk.update;

import com.pgyersdk.javabean.AppBean;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String result) {
        return new AppBean(result);
    }
}
