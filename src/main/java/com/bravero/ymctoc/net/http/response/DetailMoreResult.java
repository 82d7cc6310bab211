/*
 * Response carrying the findMoreProduct list of BaseProduct entries; the public field and its
 * getter and setter all share one reference.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.BaseProduct;

import java.util.ArrayList;

public class DetailMoreResult extends BaseResponse
{
  private static final long serialVersionUID = -5159031334252388237L;
  public ArrayList<BaseProduct> findMoreProduct;

  public ArrayList<BaseProduct> getFindMoreProduct()
  {
    return this.findMoreProduct;
  }

  public void setFindMoreProduct(ArrayList<BaseProduct> findMoreProduct)
  {
    this.findMoreProduct = findMoreProduct;
  }
}
