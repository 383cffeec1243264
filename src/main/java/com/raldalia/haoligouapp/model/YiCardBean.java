/*
 * Holds a card number as an int and a deposit as a double; both fields are package-private and
 * start at 0 and 0.0.
 */
package com.raldalia.haoligouapp.model;

public class YiCardBean {
    int cardNo;
    double cardDeposit;

    public int getCardNo() {
        return cardNo;
    }

    public void setCardNo(int cardNo) {
        this.cardNo = cardNo;
    }

    public double getCardDeposit() {
        return cardDeposit;
    }

    public void setCardDeposit(double cardDeposit) {
        this.cardDeposit = cardDeposit;
    }
}
