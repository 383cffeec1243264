/*
 * Public mutable State and Count ints with no accessors, both defaulting to 0.
 */
package com.raldalia.haoligouapp.model;

public class OrderStateBean {
    public int State;
    public int Count;
}
