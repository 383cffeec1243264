/*
 * Mutable holder for order totals: ship fee, full-cut amount, product and order amounts, item
 * count, total weight and tax. Nothing is computed here; the totals are stored as given and are
 * not cross-checked against each other.
 */
package com.raldalia.haoligouapp.model;

public class FullCutBean {

    /**
     * Ship fee, full-cut, count and weight are ints while the amounts and tax are doubles; passing
     * a fractional value to an int setter needs a cast, and (int) 12.9 truncates to 12.
     */
    private int AllShipFee;
    private int AllFullCut;
    private double AllProductAmount;
    private double AllOrderAmount;
    private int AllTotalCount;
    private int AllTotalWeight;
    private double AllOrderTax;

    public int getAllShipFee() {
        return AllShipFee;
    }

    public void setAllShipFee(int AllShipFee) {
        this.AllShipFee = AllShipFee;
    }

    public int getAllFullCut() {
        return AllFullCut;
    }

    public void setAllFullCut(int AllFullCut) {
        this.AllFullCut = AllFullCut;
    }

    public double getAllProductAmount() {
        return AllProductAmount;
    }

    public void setAllProductAmount(double AllProductAmount) {
        this.AllProductAmount = AllProductAmount;
    }

    public double getAllOrderAmount() {
        return AllOrderAmount;
    }

    public void setAllOrderAmount(double AllOrderAmount) {
        this.AllOrderAmount = AllOrderAmount;
    }

    public int getAllTotalCount() {
        return AllTotalCount;
    }

    public void setAllTotalCount(int AllTotalCount) {
        this.AllTotalCount = AllTotalCount;
    }

    public int getAllTotalWeight() {
        return AllTotalWeight;
    }

    public void setAllTotalWeight(int AllTotalWeight) {
        this.AllTotalWeight = AllTotalWeight;
    }

    public double getAllOrderTax() {
        return AllOrderTax;
    }

    public void setAllOrderTax(double AllOrderTax) {
        this.AllOrderTax = AllOrderTax;
    }
}
