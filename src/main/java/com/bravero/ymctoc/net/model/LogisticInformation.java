/*
 * Sums up a shipment's tracking state: the tracking number, the company name, the latest update
 * text and its time as a long. The fields are public, and the accessors add nothing.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class LogisticInformation extends BaseObject {

    private static final long serialVersionUID = -3923955705328322746L;

    public String logisticsNo;
    public String companyName;
    public String lastUpdateContent;
    /**
     * Defaults to 0 when unset; this class stores the number as given and fixes no unit for it.
     */
    public long lastUpdateTime;


    public String getCompanyName() {
        return companyName;
    }

    public String getLastUpdateContent() {
        return lastUpdateContent;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setLastUpdateContent(String lastUpdateContent) {
        this.lastUpdateContent = lastUpdateContent;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }
}
