package com.raldalia.haoligouapp.model;

/**
 * The Wxunifiedorder answer; no field of it is read.
 */
public class WxOrderBean {
}
