/*
 * Holds a freight amount as a double and a message string, each with a plain getter and setter.
 */
package com.bravero.ymctoc.net.http.response;

public class FreightQueryResult extends BaseResponse {
    /**
     * A double that defaults to 0.0, so an unset freight cannot be told apart from a freight of
     * zero.
     */
    private double freight;
    
    private String freightMsg;

    public double getFreight() {
        return freight;
    }

    public String getFreightMsg() {
        return freightMsg;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public void setFreightMsg(String freightMsg) {
        this.freightMsg = freightMsg;
    }

}
