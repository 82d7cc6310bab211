/*
 * Response base holding an error code, a server message and a command; an error code of zero
 * counts as success.
 */
package com.bravero.ymsdk.net.http.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class BaseRes extends BaseObject {

    public int errorCode;

    public String serverMsg;

    public String command;

    public final boolean isSucceeded() {

        return errorCode == 0;
    }
}
