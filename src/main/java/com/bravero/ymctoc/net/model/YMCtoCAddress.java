/*
 * Holds a shipping address: contact name and phone numbers, a free-text street address, postcode,
 * default and display flags, and province, city and district as area objects. Getters and setters
 * pass fields straight through, and two final methods build display strings from the area names.
 * The deprecated string ids for province, city and district are separate fields, so setting an id
 * does not change the matching area object or the built strings.
 */
package com.bravero.ymctoc.net.model;

import com.bravero.ymsdk.net.model.BaseObject;
import com.bravero.ymsdk.net.utils.TextUtils;

public class YMCtoCAddress extends BaseObject {
	private static final long serialVersionUID = -4253044735460827805L;

	public boolean isDefault;
	public boolean displaySectedFlag;
	public String name;
	public String phoneNumber;
	public String address;
	
	/**
	 * 省份
	 */
	public YMCtoCArea province;
	
	/**
	 * 城市
	 */
	public YMCtoCArea city;
	/**
	 * 地区，区县
	 */
	public YMCtoCArea district;
	/**
	 * telephone is separate from phoneNumber; each has its own getter and setter and neither is
	 * filled from the other.
	 */
	public String telephone;
	
	public String postcode;
	/**
	 * true:代表当前需要使用rn cs地址，false代表正常编辑使用的赶脚
	 */
	private boolean csAddressFlag;
	
	/**
	 * 废弃
	 */
	@Deprecated
	private String provinceId;
	
	@Deprecated
	private String cityId;
	
	@Deprecated
	private String districtId;

	public boolean isCsAddressFlag() {
		return csAddressFlag;
	}
	public void setCsAddressFlag(boolean csAddressFlag) {
		this.csAddressFlag = csAddressFlag;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public boolean isDisplaySectedFlag() {
		return displaySectedFlag;
	}
	public void setDisplaySectedFlag(boolean displaySectedFlag) {
		this.displaySectedFlag = displaySectedFlag;
	}
	/**
	 * 废弃
	 */
	@Deprecated
	public String getDistrictId() {
		return districtId;
	}
	/**
	 * 废弃
	 */
	@Deprecated
	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}
	@Deprecated
	public String getCityId() {
		return cityId;
	}

	@Deprecated
	public String getProvinceId() {
		return provinceId;
	}

	public boolean isDefault() {
		return isDefault;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public YMCtoCArea getProvince() {
		return province;
	}
	public void setProvince(YMCtoCArea province) {
		this.province = province;
	}
	public YMCtoCArea getCity() {
		return city;
	}
	public void setCity(YMCtoCArea city) {
		this.city = city;
	}
	public YMCtoCArea getDistrict() {
		return district;
	}
	public void setDistrict(YMCtoCArea district) {
		this.district = district;
	}
	public String getPostcode() {
		return postcode;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	
	/**
	 * 废弃
	 */
	@Deprecated
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	
	/**
	 * 废弃
	 */
	@Deprecated
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	
	/**
	 * Joins province, city and district names in that order with no separator, skipping any part
	 * that is null or whose name TextUtils treats as empty. Province A, city null and district C
	 * give "AC"; all three missing give an empty string.
	 */
	public final String getProvinceCityDistrict() {
		StringBuffer builder = new StringBuffer();
		if (province != null && !TextUtils.isEmpty(province.name)) {
			builder.append(province.name);
		}
		
		if (city != null && !TextUtils.isEmpty(city.name)) {
			builder.append(city.name);
		}
		
		if (district != null && !TextUtils.isEmpty(district.name)) {
			builder.append(district.name);
		}
		
		return builder.toString();
	}
	
	/**
	 * Builds the same prefix as getProvinceCityDistrict, then appends the street address if it is
	 * non-empty, again with no separator. The steps are repeated here rather than calling that
	 * method, so a change to the prefix rules must be made in both.
	 */
	public final String getIntactAddress() {
		StringBuffer builder = new StringBuffer();
		if (province != null && !TextUtils.isEmpty(province.name)) {
			builder.append(province.name);
		}

		if (city != null && !TextUtils.isEmpty(city.name)) {
			builder.append(city.name);
		}

		if (district != null && !TextUtils.isEmpty(district.name)) {
			builder.append(district.name);
		}

		if (!TextUtils.isEmpty(address)) {
			builder.append(address);
		}
		return builder.toString();
	}

	
}
