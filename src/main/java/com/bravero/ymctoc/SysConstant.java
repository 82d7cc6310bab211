package com.bravero.ymctoc;

/**
 * Values about this install and device that every request and screen reads. YmApp.onCreate fills
 * them in before any screen starts; SM_DEVICEID arrives later from SMDeviceApis.
 */
public class SysConstant {

    /**
     * Action of the local broadcast that carries an UnReadMsgCount as "msg_count".
     */
    public static final String INTENT_FILTER_FOR_MESSAGECOUNT_NAME = "com.bravero.ymctoc.intent.action.MESSAGE_COUNT";

    /**
     * 渠道
     */
    public static String CHANNEL = "official";

    /**
     * Sent as client_id: an id made once per install and kept in ConfigUtils.
     */
    public static String DEVICEID = "";

    /**
     * The anti-fraud SDK's device id; empty until SMDeviceApis receives it.
     */
    public static String SM_DEVICEID = "";

    public static String PACKAGE_NAME = "";

    public static String VERSION_NAME = "";

    public static int VERSION_CODE = 0;

    /**
     * Screen size in pixels and density, from the display metrics at start.
     */
    public static int SCREENWIDTH = 0;

    public static int SCREENHEIGHT = 0;

    public static float SCREENDENSITY = 1.0f;

    /**
     * Shared by BaseActivity and UiNavigation.
     */
    public interface Constants {
    }
}
