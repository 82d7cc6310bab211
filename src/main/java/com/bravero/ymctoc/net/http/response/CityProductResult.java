/*
 * Response for a city product listing, extending ListResponse with two product lists of different
 * types, filter options, labels, keyword lists, tags, an ad position, a time value, and flags with
 * texts for no-data states. Every field is private with a getter and setter except productType,
 * which is public as well.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.AdPosition;
import com.bravero.ymctoc.net.model.CityProduct;
import com.bravero.ymctoc.net.model.Label;
import com.bravero.ymctoc.net.model.Product;

import java.util.ArrayList;

public class CityProductResult extends ListResponse
{
  private static final long serialVersionUID = -7565914993013876710L;
  private AdPosition adPosition;
  /**
   * Starts as an empty string rather than null, so getAllDistanceNodataDes returns non-null until
   * a setter stores null; cityResultNoDataDes follows the same rule.
   */
  private String allDistanceNodataDes = "";
  /**
   * Paired with allDistanceNodataDes and read through isbAllDistanceNodata, whose name keeps the b
   * prefix of the field.
   */
  private boolean bAllDistanceNodata;
  private boolean bIsNoData;
  private String cityResultNoDataDes = "";
  private FilterOptionsResult filterOptions;
  private ArrayList<Label> labels;
  /**
   * Kept apart from products: this list holds Product entries while products holds CityProduct
   * entries, and each has its own accessors.
   */
  private ArrayList<Product> productList;
  public int productType;
  private ArrayList<CityProduct> products;
  /**
   * Spelled recommandKeyword here and in its getter and setter, and it is a separate list from
   * relatedKeywords.
   */
  private ArrayList<String> recommandKeyword;
  private ArrayList<String> relatedKeywords;
  private ArrayList<String> tags;
  /**
   * A long that stays 0 when unset; this class fixes no unit for it.
   */
  private long time;

  public AdPosition getAdPosition()
  {
    return this.adPosition;
  }

  public String getAllDistanceNodataDes()
  {
    return this.allDistanceNodataDes;
  }

  public String getCityResultNoDataDes()
  {
    return this.cityResultNoDataDes;
  }

  public FilterOptionsResult getFilterOptions()
  {
    return this.filterOptions;
  }

  public ArrayList<Label> getLabels()
  {
    return this.labels;
  }

  public ArrayList<Product> getProductList()
  {
    return this.productList;
  }

  public int getProductType()
  {
    return this.productType;
  }

  public ArrayList<CityProduct> getProducts()
  {
    return this.products;
  }

  public ArrayList<String> getRecommandKeyword()
  {
    return this.recommandKeyword;
  }

  public ArrayList<String> getRelatedKeywords()
  {
    return this.relatedKeywords;
  }

  public ArrayList<String> getTags()
  {
    return this.tags;
  }

  public long getTime()
  {
    return this.time;
  }

  public boolean isbAllDistanceNodata()
  {
    return this.bAllDistanceNodata;
  }

  /**
   * Returns false when the flag was never set.
   */
  public boolean isbIsNoData()
  {
    return this.bIsNoData;
  }

  public void setAdPosition(AdPosition adPosition)
  {
    this.adPosition = adPosition;
  }

  public void setAllDistanceNodataDes(String allDistanceNodataDes)
  {
    this.allDistanceNodataDes = allDistanceNodataDes;
  }

  public void setCityResultNoDataDes(String cityResultNoDataDes)
  {
    this.cityResultNoDataDes = cityResultNoDataDes;
  }

  public void setFilterOptions(FilterOptionsResult filterOptions)
  {
    this.filterOptions = filterOptions;
  }

  public void setLabels(ArrayList<Label> labels)
  {
    this.labels = labels;
  }

  public void setProductList(ArrayList<Product> productList)
  {
    this.productList = productList;
  }

  public void setProductType(int productType)
  {
    this.productType = productType;
  }

  public void setProducts(ArrayList<CityProduct> products)
  {
    this.products = products;
  }

  public void setRecommandKeyword(ArrayList<String> recommandKeyword)
  {
    this.recommandKeyword = recommandKeyword;
  }

  public void setRelatedKeywords(ArrayList<String> relatedKeywords)
  {
    this.relatedKeywords = relatedKeywords;
  }

  public void setTags(ArrayList<String> tags)
  {
    this.tags = tags;
  }

  public void setTime(long time)
  {
    this.time = time;
  }

  public void setbAllDistanceNodata(boolean bAllDistanceNodata)
  {
    this.bAllDistanceNodata = bAllDistanceNodata;
  }

  public void setbIsNoData(boolean bIsNoData)
  {
    this.bIsNoData = bIsNoData;
  }
}
