/*
 * Serializable holder for the fields of one QQ share request; QQUtility reads them through the
 * getters to fill the share bundle, using imageUrl for message and QZone shares and filePath for
 * local-image shares.
 */
package com.bravero.ymsdk.utility.thirdparty.qq;

import java.io.Serializable;

public class QQSendParam implements Serializable
{

	/**
	 * Kept fixed so serialized instances still read back after compatible changes to the fields.
	 */
	private static final long serialVersionUID = -7900309303766367541L;
	private String title;
	private String summary;
	private String targetUrl;
	private String imageUrl;
	private String appName;
	/**
	 * Only shareLocalImageToQQ reads this; a null or empty path leaves the local image out of the
	 * bundle.
	 */
	private String filePath;

	public String getAppName()
	{
		return appName;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getSummary()
	{
		return summary;
	}

	public String getTargetUrl()
	{
		return targetUrl;
	}

	public String getTitle()
	{
		return title;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	public void setTargetUrl(String targetUrl)
	{
		this.targetUrl = targetUrl;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
