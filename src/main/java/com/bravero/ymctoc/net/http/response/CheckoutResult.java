/*
 * Response describing a checkout: delivery address, orders, cart items, coupons and a double sum,
 * plus bargain and permute ids. Some fields have getters and setters, while bargainId,
 * isNumberEdit, permuteId and permuteTalkId are reached only through their public fields.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Coupon;
import com.bravero.ymctoc.net.model.Order;
import com.bravero.ymctoc.net.model.ShoppingCartItem;
import com.bravero.ymctoc.net.model.YMCtoCAddress;

import java.util.ArrayList;

public class CheckoutResult extends BaseResponse
{
  private static final long serialVersionUID = 4279481272255396213L;
  public YMCtoCAddress address;

  public String bargainId;
  /**
   * An int, while bargainId above it is a String; the two are separate values with separate types.
   */
  public int bargainTalkId;
  public ArrayList<Coupon> coupons;
  /**
   * Defaults to false when the response leaves it out.
   */
  public boolean isNumberEdit;
  public ArrayList<Order> orders;

  public String permuteId;
  public int permuteTalkId;
  public ArrayList<ShoppingCartItem> shoppingCartItems;
  /**
   * Held as a double, so decimal amounts are binary approximations; 0.1 plus 0.2, for instance,
   * yields 0.30000000000000004.
   */
  public double sum;

  public YMCtoCAddress getAddress()
  {
    return this.address;
  }

  public int getBargainTalkId()
  {
    return this.bargainTalkId;
  }

  public ArrayList<Coupon> getCoupons()
  {
    return this.coupons;
  }

  public ArrayList<Order> getOrders()
  {
    return this.orders;
  }

  public ArrayList<ShoppingCartItem> getShoppingCartItems()
  {
    return this.shoppingCartItems;
  }

  public double getSum()
  {
    return this.sum;
  }

  public void setAddress(YMCtoCAddress address)
  {
    this.address = address;
  }

  public void setBargainTalkId(int bargainTalkId)
  {
    this.bargainTalkId = bargainTalkId;
  }

  public void setCoupons(ArrayList<Coupon> coupons)
  {
    this.coupons = coupons;
  }

  public void setOrders(ArrayList<Order> orders)
  {
    this.orders = orders;
  }

  public void setShoppingCartItems(ArrayList<ShoppingCartItem> shoppingCartItems)
  {
    this.shoppingCartItems = shoppingCartItems;
  }

  public void setSum(double sum)
  {
    this.sum = sum;
  }
}
