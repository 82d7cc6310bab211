/*
 * Response pairing an AdPosition with a list of Brand entries; both are private, set and read only
 * through their accessors, and the list is returned by reference rather than copied.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.AdPosition;
import com.bravero.ymctoc.net.model.Brand;

import java.util.ArrayList;

public class CategoryInfoResult extends BaseResponse
{
  private static final long serialVersionUID = 2031098783899172839L;
  private AdPosition adPosition;
  private ArrayList<Brand> brandList;

  public AdPosition getAdPosition()
  {
    return this.adPosition;
  }

  public ArrayList<Brand> getBrandList()
  {
    return this.brandList;
  }

  public void setAdPosition(AdPosition adPosition)
  {
    this.adPosition = adPosition;
  }

  public void setBrandList(ArrayList<Brand> brandList)
  {
    this.brandList = brandList;
  }
}
