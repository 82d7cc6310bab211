/*
 * Response carrying a single smDeviceId string, which is private and stays null until
 * setSmDeviceId stores it.
 */
package com.bravero.ymctoc.net.http.response;

public class SMDeviceResult extends BaseResponse {
    private static final long serialVersionUID = 7262246515884192298L;
    private String smDeviceId;

    public String getSmDeviceId() {
        return smDeviceId;
    }

    public void setSmDeviceId(String smDeviceId) {
        this.smDeviceId = smDeviceId;
    }
}
