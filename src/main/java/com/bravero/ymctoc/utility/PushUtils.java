/*
 * Stores the push registration id, the push user account and a flag saying whether the id was
 * uploaded, each under its own ConfigUtils key. The device counts as bound only when a non-empty
 * id is stored and the upload flag is true. savePushRegId writes the id and the flag together, so
 * they change as a pair.
 */
package com.bravero.ymctoc.utility;

import android.text.TextUtils;

import com.bravero.ymsdk.utility.ConfigUtils;

public class PushUtils {
    public static final String MI_PUSH_REG_ID = "mi_push_reg_id";
    public static final String MI_PUSH_USER_ACCOUNT = "mi_push_user_account";
    public static final String IS_UPLOAD_PUSH_REG_ID = "is_upload_push_reg_id";

    public static String getPushRegId() {
        return ConfigUtils.getString(MI_PUSH_REG_ID);
    }

    public static String getPushUserAccount() {
        return ConfigUtils.getString(MI_PUSH_USER_ACCOUNT);
    }

    public static boolean isUploadPushRegId() {
        return ConfigUtils.getBoolean(IS_UPLOAD_PUSH_REG_ID);
    }

    public static void savePushRegId(String pushRegId, boolean isUploadRegId) {
        ConfigUtils.putString(MI_PUSH_REG_ID, pushRegId);
        ConfigUtils.putBoolean(IS_UPLOAD_PUSH_REG_ID, isUploadRegId);
    }

    public static void savePushUserAccount(String userAccount) {
        ConfigUtils.putString(MI_PUSH_USER_ACCOUNT, userAccount);
    }

    public static boolean isPushBinded() {
        String pushRegId = getPushRegId();
        boolean isUploadRegId = isUploadPushRegId();
        return !TextUtils.isEmpty(pushRegId) && isUploadRegId;
    }
}
