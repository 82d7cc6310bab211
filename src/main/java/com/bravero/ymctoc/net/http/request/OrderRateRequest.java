/*
 * Carries a rating submission: content text, an integer rate, product and spec ids, an evaluate id
 * and a list of image strings. Each value is a private field with a plain getter and setter.
 */
package com.bravero.ymctoc.net.http.request;

import java.util.ArrayList;

public class OrderRateRequest extends BaseRequest
{
  private String content;
  private String evaluateId;
  private ArrayList<String> images;
  private String productId;
  private int rate;
  private String specId;

  public String getContent()
  {
    return this.content;
  }

  public String getEvaluateId() {
    return this.evaluateId;
  }

  /**
   * Returns the stored list itself, not a copy, so changes made by the caller show up in this
   * request.
   */
  public ArrayList<String> getImages()
  {
    return this.images;
  }

  public String getProductId()
  {
    return this.productId;
  }

  /**
   * Reads 0 when setRate was never called, since an int field defaults to 0.
   */
  public int getRate()
  {
    return this.rate;
  }

  public String getSpecId()
  {
    return this.specId;
  }

  public void setContent(String content)
  {
    this.content = content;
  }

  public void setEvaluateId(String evaluateId) {
    this.evaluateId = evaluateId;
  }

  public void setImages(ArrayList<String> images)
  {
    this.images = images;
  }

  public void setProductId(String productId)
  {
    this.productId = productId;
  }

  public void setRate(int rate)
  {
    this.rate = rate;
  }

  public void setSpecId(String specId)
  {
    this.specId = specId;
  }
}
