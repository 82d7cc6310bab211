/*
 * Parameter set that every API call starts from. It stores the command name that HttpApiBase
 * appends to the base URL, and most constructors also stamp device, channel, version and login
 * details onto the params. doAuthSigh adds the signature just before posting.
 */
package com.bravero.ymctoc.liequnet;

import android.text.TextUtils;

import com.bravero.ymctoc.SysConstant;
import com.bravero.ymctoc.liequnet.api.login.LoginUserManager;
import com.bravero.ymsdk.net.http.RequestParams;
import com.bravero.ymsdk.utility.AuthUtils;

public class BaseRequestParams extends RequestParams {
    private static final long serialVersionUID = -4007166086516290789L;

    public final static String SM_DEVICE_ID = "sm_device_id";

    private String command;

    public BaseRequestParams() {
        addCommonParams();
    }

    /**
     * The command is both sent as a param and kept in the field that HttpApiBase appends to the
     * base URL.
     */
    public BaseRequestParams(String command) {
        put("command", command);
        setCommand(command);
        addCommonParams();
    }

    /**
     * Adds the common params only when the flag is true
     *
     * @param withCommonParams
     */
    public BaseRequestParams(boolean withCommonParams) {
        if (withCommonParams) {
            addCommonParams();
        }
    }

    /**
     * Login fields are read only once, at construction, so a params object built before login
     * carries no user_id or token. Empty values are left out rather than sent blank.
     */
    private void addCommonParams() {
        put("client_id", SysConstant.DEVICEID);
        put("channel", SysConstant.CHANNEL);
        put("version", SysConstant.VERSION_NAME);
        put("version_code", SysConstant.VERSION_CODE);
        put("source", "android");
        put(SM_DEVICE_ID, SysConstant.SM_DEVICEID);
        String id = LoginUserManager.getInstance().getCurrentUserId();
        if (!TextUtils.isEmpty(id)) {
            put("user_id", id);
        }
        String userToken = LoginUserManager.getInstance().getUserToken();
        if (!TextUtils.isEmpty(userToken)) {
            put("token", userToken);
        }
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Do authntication sign
     */
    public void doAuthSigh() {
        AuthUtils.addMd5Sign(this);
    }
}
