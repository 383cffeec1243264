package com.raldalia.haoligouapp.model;

/**
 * An element of the GetOrderProductList array; no field of it is read.
 */
public class OrderProduct {
}
