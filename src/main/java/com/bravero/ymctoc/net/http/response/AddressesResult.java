/*
 * Response carrying a list of YMCtoCAddress entries on top of BaseResponse's error code, message
 * and unread-count fields; the list is stored and returned by reference.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.YMCtoCAddress;

import java.util.ArrayList;

public class AddressesResult extends BaseResponse
{
  private static final long serialVersionUID = -190755389525982164L;
  public ArrayList<YMCtoCAddress> addressList;

  public ArrayList<YMCtoCAddress> getAddressList()
  {
    return this.addressList;
  }

  public void setAddressList(ArrayList<YMCtoCAddress> addressList)
  {
    this.addressList = addressList;
  }
}
