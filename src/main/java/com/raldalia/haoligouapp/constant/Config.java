package com.raldalia.haoligouapp.constant;

/**
 * App-wide flags kept in memory.
 */
public class Config {

    /**
     * Set by a successful login and cleared on logout. It is not stored, so it is false again
     * after a restart until the saved token logs in.
     */
    public static boolean isLogin = false;
}
