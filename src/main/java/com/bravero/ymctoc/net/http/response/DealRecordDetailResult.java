/*
 * Response detailing one deal record: the dealer as a BaseUser, the Order, its BaseProduct list, a
 * logistics string, an int type, and freight and money amounts.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseProduct;
import com.bravero.ymctoc.net.model.BaseUser;
import com.bravero.ymctoc.net.model.Order;

import java.util.ArrayList;

public class DealRecordDetailResult extends BaseResponse
{
  private static final long serialVersionUID = -6079204428838683059L;
  public BaseUser dealer;
  /**
   * Boxed Double, so it can be null when absent; assigning getFreight() to a double unboxes it and
   * throws NullPointerException on null. money works the same way.
   */
  public Double freight;
  public String logistics;
  public Double money;
  public Order order;
  public ArrayList<BaseProduct> products;
  /**
   * A primitive int, so it reads 0 when unset, unlike the Double fields.
   */
  public int type;

  public BaseUser getDealer()
  {
    return this.dealer;
  }

  public Double getFreight()
  {
    return this.freight;
  }

  public String getLogistics()
  {
    return this.logistics;
  }

  public Double getMoney()
  {
    return this.money;
  }

  public Order getOrder()
  {
    return this.order;
  }

  public ArrayList<BaseProduct> getProducts()
  {
    return this.products;
  }

  public int getType()
  {
    return this.type;
  }

  public void setDealer(BaseUser dealer)
  {
    this.dealer = dealer;
  }

  public void setFreight(Double freight)
  {
    this.freight = freight;
  }

  public void setLogistics(String logistics)
  {
    this.logistics = logistics;
  }

  public void setMoney(Double money)
  {
    this.money = money;
  }

  public void setOrder(Order order)
  {
    this.order = order;
  }

  public void setProducts(ArrayList<BaseProduct> products)
  {
    this.products = products;
  }

  public void setType(int type)
  {
    this.type = type;
  }
}
