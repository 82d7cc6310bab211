/*
 * Response wrapping a single NotificationSetting object, public and also exposed through a getter
 * and setter; it is null until assigned.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.NotificationSetting;

public class NotiSetResult extends BaseResponse {
    private static final long serialVersionUID = -2603078714507243216L;

    public NotificationSetting notificationSetting;

    public NotificationSetting getNotificationSetting() {
        return notificationSetting;
    }

    public void setNotificationSetting(NotificationSetting notificationSetting) {
        this.notificationSetting = notificationSetting;
    }

}
