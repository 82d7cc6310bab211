/*
 * Gates the detail-page share popup: setDetailShareShowFlag stores the current timestamp and
 * day-of-month in ConfigUtils, and needShowDetailSharePop reads both back so the popup shows again
 * only after 24 hours or on a different day-of-month.
 */
package com.bravero.ymctoc.utility;

import com.bravero.ymsdk.utility.ConfigUtils;

import java.util.Calendar;

public class ShareUtils {
    /**
     * 是否需要显示详情页分享弹窗
     */
    public static boolean needShowDetailSharePop() {
        boolean isNeedShow = true;
        long lastSavedTime = ConfigUtils.getLong("detail_share_hongbao");
        int lastSavedDay = ConfigUtils.getInt("detail_share_hongbao_last_day");
        // More than 86,400,000 ms (24 hours) since the stored time shows the popup, whatever the
        // stored day value is.
        if ((System.currentTimeMillis() - lastSavedTime) > 24 * 60 * 60 * 1000) {
            return isNeedShow;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The stored day-of-month is compared with today's day-of-month;
        // setDetailShareShowFlag writes both together.
        if (lastSavedDay != calendar.get(Calendar.DAY_OF_MONTH)) {
            return isNeedShow;
        }

        // Reached only when the flag was set less than 24 hours ago and on the same day-of-month
        // as today.
        isNeedShow = false;
        return isNeedShow;
    }

    /**
     * 设置显示详情页分享弹窗的标记
     */
    public static void setDetailShareShowFlag() {
        ConfigUtils.putLong("detail_share_hongbao", System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        ConfigUtils.putInt("detail_share_hongbao_last_day", nowDay);
    }
}
