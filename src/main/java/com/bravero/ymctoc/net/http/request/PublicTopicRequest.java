/*
 * Carries a topic post: content text, product, tag and topic ids, an int type and a
 * ProductPicTokens object. The fields are public and also have accessors, so code can set them
 * either way and both reach the same storage.
 */
package com.bravero.ymctoc.net.http.request;

import com.bravero.ymctoc.net.model.ProductPicTokens;

public class PublicTopicRequest extends BaseRequest
{
  private static final long serialVersionUID = -2742338288466541325L;
  public String content;
  public String productId;
  public String tagId;
  public ProductPicTokens tokens;
  public String topicId;
  /**
   * Stays 0 unless setType or a direct field write changes it.
   */
  public int type;

  public String getContent()
  {
    return this.content;
  }

  public String getProductId()
  {
    return this.productId;
  }

  public String getTagId()
  {
    return this.tagId;
  }

  public ProductPicTokens getTokens() {
    return this.tokens;
  }

  public String getTopicId()
  {
    return this.topicId;
  }

  public int getType()
  {
    return this.type;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public void setTagId(String tagId) {
    this.tagId = tagId;
  }

  public void setTokens(ProductPicTokens tokens) {
    this.tokens = tokens;
  }

  public void setTopicId(String topicId) {
    this.topicId = topicId;
  }

  public void setType(int type) {
    this.type = type;
  }
}
