/*
 * Holds the caller-supplied tracker settings that SmTracker.init validates and
 * SmConfiguration.copy reads; the getters and setters do no checks of their own.
 */
package com.obsadex.smtracker;

public class SmTrackerConfiguration {
	private boolean isDebug = false;
	private String appid = null;
	private String secretKey = null;
	private String appVersion = null;
	private String channel = null;
	/**
	 * On by default, whereas SmConfiguration defaults to off; copy overwrites that default with
	 * this value.
	 */
	private boolean crashTracking = true;
	/**
	 * checkConfiguration rejects any value other than HTTP or HTTPS and requires a URL with the
	 * matching scheme.
	 */
	private int httpType = SmTracker.HTTP_TYPE_HTTP;
	private String httpUrl = null;
	/**
	 * Stored by reference; checkConfiguration rejects a null or empty array.
	 */
	private byte[] rsaPublicKey = null;
	private byte[] httpsPublicKey = null;
	
	/**
	 * When left null, init fills network and device from the Context before copying, and it writes
	 * them back onto this object.
	 */
	private String network = null;
	private SmTracker.Device device = null;
	


	public boolean ismIsDebug() {
		return isDebug;
	}
	public void setIsDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getSecretKey() {
		return secretKey;
	}
	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public int getHttpType() {
		return httpType;
	}
	public void setHttpType(int httpType) {
		this.httpType = httpType;
	}
	public String getHttpUrl() {
		return httpUrl;
	}
	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}
	public byte[] getRsaPublickey() {
		return rsaPublicKey;
	}
	public void setRsaPublicKey(byte[] rsaPublicKey) {
		this.rsaPublicKey = rsaPublicKey;
	}
	public boolean isCrashTracking() {
		return crashTracking;
	}
	public void setIsCrashTracking(boolean mIsCrashTracking) {
		this.crashTracking = mIsCrashTracking;
	}
	public byte[] getHttpsPublicKey() {
		return httpsPublicKey;
	}
	public void setHttpsPublicKey(byte[] httpsPublicKey) {
		this.httpsPublicKey = httpsPublicKey;
	}
	public String getNetwork() {
		return network;
	}
	public void setNetwork(String network) {
		this.network = network;
	}
	public SmTracker.Device getDevice() {
		return device;
	}
	public void setDevice(SmTracker.Device device) {
		this.device = device;
	}
	
	
	
}
