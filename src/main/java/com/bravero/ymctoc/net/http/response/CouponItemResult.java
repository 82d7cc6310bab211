/*
 * Response wrapping a single CouponItem, which stays null until setCouponItem stores one.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.CouponItem;

public class CouponItemResult extends BaseResponse
{
  private CouponItem couponItem;

  public CouponItem getCouponItem()
  {
    return this.couponItem;
  }

  public void setCouponItem(CouponItem couponItem)
  {
    this.couponItem = couponItem;
  }
}
