/*
 * Response extending ListResponse with the bargain messages and the single product being bargained
 * on, plus an int person count that is marked deprecated along with its accessors.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BargainMessage;
import com.bravero.ymctoc.net.model.BaseProduct;

import java.util.ArrayList;

public class BargainResult extends ListResponse
{
  private static final long serialVersionUID = 8265263001538481329L;
  public ArrayList<BargainMessage> bargainMessages;
  /**
   * Marked deprecated, so any read or write through the field or its getter and setter makes the
   * compiler warn.
   */
  @Deprecated
  public int bargainPersonNumber;
  /**
   * A single BaseProduct, null until it is set.
   */
  public BaseProduct bargainProduct;

  public ArrayList<BargainMessage> getBargainMessages()
  {
    return this.bargainMessages;
  }

  @Deprecated
  public int getBargainPersonNumber()
  {
    return this.bargainPersonNumber;
  }

  public BaseProduct getBargainProduct()
  {
    return this.bargainProduct;
  }

  public void setBargainMessages(ArrayList<BargainMessage> bargainMessages)
  {
    this.bargainMessages = bargainMessages;
  }

  @Deprecated
  public void setBargainPersonNumber(int bargainPersonNumber)
  {
    this.bargainPersonNumber = bargainPersonNumber;
  }

  public void setBargainProduct(BaseProduct bargainProduct)
  {
    this.bargainProduct = bargainProduct;
  }
}
