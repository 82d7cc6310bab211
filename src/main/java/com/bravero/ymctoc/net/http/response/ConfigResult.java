package com.bravero.ymctoc.net.http.response;

/**
 * 约定配置. The last succeeded result is kept in memory for the whole process through
 * setConfigResult; the static holder is not part of the JSON.
 */
public class ConfigResult extends BaseResponse {
    private static final long serialVersionUID = -449101049405342737L;

    private static ConfigResult configResult;

    /**
     * 分享商品可得的会员积分
     */
    public String memberShipScore;

    /**
     * VIP 应用的包名，空时按 VIP 身份跳转
     */
    public String vipAppInfo;

    /**
     * Null until a config has been fetched in this process.
     */
    public static ConfigResult getConfigResult() {
        return configResult;
    }

    public static void setConfigResult(ConfigResult result) {
        configResult = result;
    }

    public String getMemberShipScore() {
        return memberShipScore;
    }

    public String getVipAppInfo() {
        return vipAppInfo;
    }
}
