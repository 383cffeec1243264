package com.raldalia.haoligouapp.constant;

/**
 * Key and secret of the shop API. KEY is sent as a_key with every request; SECRET only enters the
 * request signature. The shop server holds the same pair.
 */
public class Constant {

    public static final String KEY = "shopdemokey";

    public static final String SECRET = "shopdemosecret2026";
}
