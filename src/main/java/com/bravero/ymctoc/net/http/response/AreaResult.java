/*
 * Response carrying a YMCtoCArea list on top of BaseResponse; getAreaList returns the stored list
 * itself, or null when none was set.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.YMCtoCArea;

import java.util.ArrayList;

public class AreaResult extends BaseResponse
{
  private static final long serialVersionUID = 7262246515884192298L;
  public ArrayList<YMCtoCArea> areaList;

  public ArrayList<YMCtoCArea> getAreaList()
  {
    return this.areaList;
  }

  public void setAreaList(ArrayList<YMCtoCArea> areaList)
  {
    this.areaList = areaList;
  }
}
