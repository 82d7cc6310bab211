/*
 * Pairs a search keyword string with a Label; both stay null until their setters are called.
 */
package com.bravero.ymctoc.net.http.request;

import com.bravero.ymctoc.net.model.Label;

public class SearchKeyword extends BaseRequest
{
  private String keyword;

  private Label label;

  public String getKeyword()
  {
    return this.keyword;
  }

  public Label getLabel()
  {
    return this.label;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public void setLabel(Label label) {
    this.label = label;
  }
}
