/*
 * Common parent of the request types, fixing their serialVersionUID on top of BaseObject.
 */
package com.bravero.ymctoc.net.http.request;

import com.bravero.ymsdk.net.model.BaseObject;

public class BaseRequest extends BaseObject
{
  private static final long serialVersionUID = -3192347418016835352L;
}
