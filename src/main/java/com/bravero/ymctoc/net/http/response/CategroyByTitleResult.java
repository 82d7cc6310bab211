/*
 * Response carrying one Category and a current sold price, with the price kept as a String rather
 * than a number, so no rounding or parsing happens here.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Category;

public class CategroyByTitleResult extends BaseResponse
{
  private Category category;
  private String currentSoldPrice;

  public Category getCategory()
  {
    return this.category;
  }

  public String getCurrentSoldPrice()
  {
    return this.currentSoldPrice;
  }

  public void setCategory(Category category)
  {
    this.category = category;
  }

  public void setCurrentSoldPrice(String currentSoldPrice)
  {
    this.currentSoldPrice = currentSoldPrice;
  }
}
