package com.raldalia.haoligouapp.wxapi;

import com.raldalia.haoligouapp.app.ApiClient;

/**
 * MD5 helper of the WeChat pay code. The digest itself is ApiClient.MD5.
 */
public class MD5 {

    /**
     * Returns the 32 lower-case hex digits of the MD5 of buffer.
     */
    public static String getMessageDigest(byte[] buffer) {
        return ApiClient.MD5(buffer);
    }
}
