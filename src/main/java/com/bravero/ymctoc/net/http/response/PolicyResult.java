/*
 * Carries the commission policy text as one public string, which stays null until it is set.
 */
package com.bravero.ymctoc.net.http.response;

public class PolicyResult extends BaseResponse {
    private static final long serialVersionUID = 4511087097167665042L;
    public String commissionPolicy;

    public String getCommissionPolicy() {
        return commissionPolicy;
    }

    public void setCommissionPolicy(String commissionPolicy) {
        this.commissionPolicy = commissionPolicy;
    }
}
