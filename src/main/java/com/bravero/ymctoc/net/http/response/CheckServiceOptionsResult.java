/*
 * Response carrying two option lists: base options as ProductAttr entries and quality options as
 * CheckServiceAttribute entries.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.CheckServiceAttribute;
import com.bravero.ymctoc.net.model.ProductAttr;

import java.util.ArrayList;

public class CheckServiceOptionsResult extends BaseResponse
{

  private static final long serialVersionUID = 515537967873788319L;

  private ArrayList<ProductAttr> baseOptions;

  /**
   * Kept separate from baseOptions because its elements are a different type,
   * CheckServiceAttribute.
   */
  private ArrayList<CheckServiceAttribute> qualityOptions;

  public ArrayList<ProductAttr> getBaseOptions()
  {
    return baseOptions;
  }

  public ArrayList<CheckServiceAttribute> getQualityOptions()
  {
    return qualityOptions;
  }

  /**
   * Stores the caller's list reference, so later changes to that list show through getBaseOptions.
   */
  public void setBaseOptions(ArrayList<ProductAttr> baseOptions)
  {
    this.baseOptions = baseOptions;
  }

  public void setQualityOptions(ArrayList<CheckServiceAttribute> qualityOptions)
  {
    this.qualityOptions = qualityOptions;
  }
}
