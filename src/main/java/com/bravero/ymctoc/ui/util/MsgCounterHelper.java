/*
 * Turns an unread-count model into badge text, checking the login state so logged-out users always
 * see "0".
 */
package com.bravero.ymctoc.ui.util;

import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymctoc.net.model.UnReadMsgCount;

/**
 * 未读消息角标的文字
 */
public class MsgCounterHelper {

    /**
     * 登录并且有未读数时给出全部未读数，超过 99 显示 "99+"；未登录或没有未读数时为 "0"。
     */
    public static String getStrUnReadCount(UnReadMsgCount count) {
        if (count == null || !LoginUserManager.getInstance().isLogin()) {
            return "0";
        }
        int total = count.totalCount();
        if (total <= 0) {
            return "0";
        }
        // For example, 100 gives "99+" and 99 gives "99".
        return total > 99 ? "99+" : String.valueOf(total);
    }
}
