/*
 * Holds one settlement line: a product, its commission rate and summed amount as strings, and a
 * product amount as a double.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;

public class SettleDetailItem extends BaseObject
{
  private static final long serialVersionUID = -8178398761757208150L;
  public BaseProduct baseProduct;
  public String commissionRate;
  /**
   * The accessors keep the field's spelling prodcutSumMoney. Being a string, it is not derived
   * from productMoney here and needs parsing before arithmetic.
   */
  public String prodcutSumMoney;
  public double productMoney;
  
  public BaseProduct getBaseProduct()
  {
    return this.baseProduct;
  }
  
  public String getCommissionRate()
  {
    return this.commissionRate;
  }
  
  public String getProdcutSumMoney()
  {
    return this.prodcutSumMoney;
  }
  
  public double getProductMoney()
  {
    return this.productMoney;
  }
  
  public void setBaseProduct(BaseProduct baseProduct)
  {
    this.baseProduct = baseProduct;
  }
  
  public void setCommissionRate(String commissionRate)
  {
    this.commissionRate = commissionRate;
  }
  
  public void setProdcutSumMoney(String prodcutSumMoney)
  {
    this.prodcutSumMoney = prodcutSumMoney;
  }
  
  public void setProductMoney(double productMoney)
  {
    this.productMoney = productMoney;
  }
}
