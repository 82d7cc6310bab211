/*
 * Response carrying currentSoldPrice as a String, so any numeric parsing is left to the caller.
 * The value stays null if never set.
 */
package com.bravero.ymctoc.net.http.response;

public class RecommandPriceResult extends BaseResponse {
    private static final long serialVersionUID = 515537967873788319L;
    private String currentSoldPrice;

    public String getCurrentSoldPrice() {
        return currentSoldPrice;
    }

    public void setCurrentSoldPrice(String currentSoldPrice) {
        this.currentSoldPrice = currentSoldPrice;
    }
}
