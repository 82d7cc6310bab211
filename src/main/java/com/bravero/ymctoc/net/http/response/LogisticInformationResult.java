/*
 * Response pairing a company name and a courier id with a list of LogisticInformation entries. All
 * three values are public fields with plain accessors, so the class adds no checks and keeps
 * whatever the setters or direct field writes give it.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.LogisticInformation;

import java.util.ArrayList;

/**
 * 物流信息
 * 
 * @see LogisticInformation
 */
public class LogisticInformationResult extends BaseResponse {
    private static final long serialVersionUID = 3598985132330142317L;

    public String companyName;

    public String courierId;

    /**
     * Has no initial value, so it is null until assigned; readers should check for null before
     * iterating.
     */
    public ArrayList<LogisticInformation> logisticInformation;

    public String getCompanyName() {
        return companyName;
    }

    public String getCourierId() {
        return courierId;
    }

    public ArrayList<LogisticInformation> getLogisticInformation() {
        return logisticInformation;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCourierId(String courierId) {
        this.courierId = courierId;
    }

    public void setLogisticInformation(ArrayList<LogisticInformation> logisticInformation) {
        this.logisticInformation = logisticInformation;
    }
}
