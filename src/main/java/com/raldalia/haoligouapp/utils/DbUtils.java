package com.raldalia.haoligouapp.utils;

import android.content.Context;

import com.raldalia.haoligouapp.dao.DaoMaster;
import com.raldalia.haoligouapp.dao.DaoSession;

import java.util.HashMap;
import java.util.Map;

/**
 * greenDAO sessions on the app's local databases ("scargoods-db", "attentiongoods-db",
 * "recent-db"), each a file of its own with all tables. One open helper per file is kept for the
 * running application; every call gives a new session, so no entity cache is shared between
 * callers.
 */
public class DbUtils {

    private static Context appContext;
    private static final Map<String, DaoMaster.DevOpenHelper> helpers = new HashMap<String, DaoMaster.DevOpenHelper>();

    public static DaoSession getReadableSession(Context context, String dbName) {
        return new DaoMaster(getHelper(context, dbName).getReadableDatabase()).newSession();
    }

    public static DaoSession getWritableSession(Context context, String dbName) {
        return new DaoMaster(getHelper(context, dbName).getWritableDatabase()).newSession();
    }

    /**
     * The helpers belong to one application; a new application (a new process) starts afresh.
     */
    private static synchronized DaoMaster.DevOpenHelper getHelper(Context context, String dbName) {
        Context app = context.getApplicationContext();
        if (app != appContext) {
            helpers.clear();
            appContext = app;
        }
        DaoMaster.DevOpenHelper helper = helpers.get(dbName);
        if (helper == null) {
            helper = new DaoMaster.DevOpenHelper(app, dbName, null);
            helpers.put(dbName, helper);
        }
        return helper;
    }
}
