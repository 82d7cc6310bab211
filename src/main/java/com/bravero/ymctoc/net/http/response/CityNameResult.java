/*
 * Response giving a city name string together with a YMCtoCArea district; both are private fields
 * and stay null until their setters are called.
 */
package com.bravero.ymctoc.net.http.response;

import com.bravero.ymctoc.net.model.YMCtoCArea;

public class CityNameResult extends BaseResponse
{
  private static final long serialVersionUID = -5986093971045787581L;
  private String cityName;
  private YMCtoCArea district;

  public String getCityName()
  {
    return this.cityName;
  }

  public YMCtoCArea getDistrict()
  {
    return this.district;
  }

  public void setCityName(String cityName)
  {
    this.cityName = cityName;
  }

  public void setDistrict(YMCtoCArea district)
  {
    this.district = district;
  }
}
