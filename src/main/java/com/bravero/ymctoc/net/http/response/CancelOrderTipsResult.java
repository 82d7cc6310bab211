/*
 * Response carrying three strings, a tips title, tips content and a service phone number, each
 * private with a getter and setter; any left unset reads back as null.
 */
package com.bravero.ymctoc.net.http.response;

public class CancelOrderTipsResult extends BaseResponse
{
  private String servicePhoneNum;
  private String tipsContent;
  private String tipsTitle;

  public String getServicePhoneNum()
  {
    return this.servicePhoneNum;
  }

  public String getTipsContent()
  {
    return this.tipsContent;
  }

  public String getTipsTitle()
  {
    return this.tipsTitle;
  }

  public void setServicePhoneNum(String servicePhoneNum)
  {
    this.servicePhoneNum = servicePhoneNum;
  }

  public void setTipsContent(String tipsContent)
  {
    this.tipsContent = tipsContent;
  }

  public void setTipsTitle(String tipsTitle)
  {
    this.tipsTitle = tipsTitle;
  }
}
