/*
 * Shared base of the response types: it holds the server error code and message, a command string
 * and an UnReadMsgCount, and decides success from the error code alone.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.UnReadMsgCount;
import com.bravero.ymsdk.net.model.BaseObject;

public class BaseResponse extends BaseObject
{
  private static final long serialVersionUID = 2286540374357600822L;
  public String command;
  public int errorCode;
  public String serverMsg;
  public UnReadMsgCount unReadMsgCount;

  /**
   * Leaves errorCode at 0, so a freshly built response reports isSucceeded() as true until an
   * error code is set.
   */
  public BaseResponse()
  {
  }

  public BaseResponse(int errorCode, String serverMsg, String command, UnReadMsgCount unReadMsgCount)
  {
    this.errorCode = errorCode;
    this.serverMsg = serverMsg;
    this.command = command;
    this.unReadMsgCount = unReadMsgCount;
  }

  public String getCommand()
  {
    return this.command;
  }

  public int getErrorCode()
  {
    return this.errorCode;
  }

  public String getServerMsg()
  {
    return this.serverMsg;
  }

  public UnReadMsgCount getUnReadMsgCount()
  {
    return this.unReadMsgCount;
  }

  /**
   * Final, so no subclass can change the rule: errorCode 0 gives true, while 1 or -1 gives false.
   */
  public final boolean isSucceeded()
  {
    return this.errorCode == 0;
  }

  public void setCommand(String command)
  {
    this.command = command;
  }

  public void setErrorCode(int errorCode)
  {
    this.errorCode = errorCode;
  }

  public void setServerMsg(String serverMsg)
  {
    this.serverMsg = serverMsg;
  }

  public void setUnReadMsgCount(UnReadMsgCount unReadMsgCount)
  {
    this.unReadMsgCount = unReadMsgCount;
  }

  /**
   * Null fields print as the text null, and unReadMsgCount is rendered through its own toString.
   */
  public String toString()
  {
    return "BaseResponse{errorCode=" + this.errorCode + ", serverMsg='" + this.serverMsg + '\'' + ", command='" + this.command + '\'' + ", unReadMsgCount=" + this.unReadMsgCount + '}';
  }
}
