/*
 * Response for a banner page, extending ListResponse with the Banner, an introduction string, an
 * enroll flag and a BaseProduct list.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.Banner;
import com.bravero.ymctoc.net.model.BaseProduct;

import java.util.ArrayList;

public class BannerProductsResult extends ListResponse
{
  private static final long serialVersionUID = -149528208865281541L;
  /**
   * The only private field here, so it is reached through getBanner and setBanner alone.
   */
  private Banner banner;
  public String bannerIntroduction;
  public boolean enroll;
  public ArrayList<BaseProduct> productList;

  /**
   * Reads the enroll flag; it has no is or get prefix, and setEnroll is its matching setter.
   */
  public boolean enroll()
  {
    return this.enroll;
  }

  public Banner getBanner()
  {
    return this.banner;
  }

  public String getBannerIntroduction()
  {
    return this.bannerIntroduction;
  }

  public ArrayList<BaseProduct> getProductList()
  {
    return this.productList;
  }

  public void setBanner(Banner banner)
  {
    this.banner = banner;
  }

  public void setBannerIntroduction(String bannerIntroduction)
  {
    this.bannerIntroduction = bannerIntroduction;
  }

  public void setEnroll(boolean enroll)
  {
    this.enroll = enroll;
  }

  public void setProductList(ArrayList<BaseProduct> productList)
  {
    this.productList = productList;
  }
}
