/*
 * Response carrying a Category list and an int version number alongside the BaseResponse fields.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Category;

import java.util.ArrayList;

public class CategoryResult extends BaseResponse
{
  private static final long serialVersionUID = 1L;
  public ArrayList<Category> categoryList;
  /**
   * Reads 0 when the response leaves it unset.
   */
  public int version;

  public ArrayList<Category> getCategoryList()
  {
    return this.categoryList;
  }

  public int getVersion()
  {
    return this.version;
  }

  public void setCategoryList(ArrayList<Category> categoryList)
  {
    this.categoryList = categoryList;
  }

  public void setVersion(int version)
  {
    this.version = version;
  }
}
