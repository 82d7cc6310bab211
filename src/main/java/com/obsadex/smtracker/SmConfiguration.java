/*
 * Holds the runtime settings that SmTracker reads after init. copy pulls the caller's values from
 * an SmTrackerConfiguration, flattens the device fields into a string map and fills in a default
 * network. The remaining fields keep the defaults set here for upload scheduling, HTTP timeouts,
 * encryption and local storage. SmTracker creates one instance per successful init, sets the start
 * time and context, then calls copy. The same object is then passed to UploadScheduler and read on
 * the background thread for every tracked event. Getters return fields directly, except the two
 * upload intervals, which switch to their debug values when isDebug is set.
 */
package com.obsadex.smtracker;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SmConfiguration {

	/**
	 * Written into every stored LocalDb entry as its version field through
	 * getmSmTrackerSDKVersion.
	 */
	private String sdkVersion = "3";//sdk版本
	private Context context = null;
	/**
	 * Set once by SmTracker.initSafely to the init moment in milliseconds since the epoch, as a
	 * decimal string, and copied into every entry's startTime.
	 */
	private String startTime = null;//开始时间
	
	//SmTrackerConfiguration中获得的内容
	private String appId = null;//应用ID
	private String secretKey = null;//加密key
	private String appVersion = null;//应用版本号
	/**
	 * Built by copy from SmTracker.Device. It is null when the configuration had no device;
	 * otherwise it holds all eight keys, with empty strings for missing values.
	 */
	private HashMap<String, String> deviceInfos = null;//设备信息
	private HashMap<String, Object> memory = null;//保留
	/**
	 * copy never leaves this null or empty, falling back to "unknown". Every event JSON carries
	 * this value, not the network at the time of the event.
	 */
	private String startNetwork = null;//启动时的网络
	private boolean isDebug = false;//是否是debug模式
	/**
	 * Set by SmTracker.stop; once true, SmTracker.track returns before queuing any later event.
	 */
	private boolean isStop = false;//是否停止
	private boolean isCrashTracking = false;//是否追踪crash
	private String channel = null;//渠道ID
	
	/**
	 * A fresh default instance per configuration. SmTracker passes it to LocalDb and divides its
	 * encrypted record limit by the encrypter's expand scale to size each record.
	 */
	private LocalDb.LocalDbConfiguration localDbConfiguration = new LocalDb.LocalDbConfiguration();//本地数据库配置
	
	//uploadScheduler配置数据
	private int httpType = SmTracker.HTTP_TYPE_HTTP;
    private int uploadFirstDelay = 0;          //延时上传，需要delay的时间
    private int uploadInterval = 120;           //正常情况下两次上传的间隔时间
    /**
     * Returned instead of uploadInterval while isDebug is true. Only this initializer sets it;
     * setmUploadInterval changes the non-debug value alone.
     */
    private int uploadIntervalDebug = 20;		//调试情况下两次上传的间隔时间
    private int uploadFailInterval = 300;      //上传失败情况下两次上传的间隔时间
    /**
     * Returned instead of uploadFailInterval while isDebug is true. Only this initializer sets it;
     * setmUploadFailInterval changes the non-debug value alone.
     */
    private int uploadFailIntervalDebug = 30;   //调试情况下上传失败，下次上传的间隔时间
    private int uploadFailMax = 3;       //上传失败次数上限
    private int batchMaxLine = 50;              //批量上传时每次批量的最大条数
    private int batchRepeatMax = 2;      //批量上传的最大重复次数
    private int httpConnectionTimeOut = 10;    //建立起http连接的超时时间
    private int httpReadTimeOut = 30;          //连接建立后进行读写数据的超时时间
    private int httpRetryMax = 2;               //http失败之后最大重试次数
    private int httpRetryInterval = 0;           //http失败之后重试的时间间隔
    /**
     * Filled by copy from SmTrackerConfiguration.getHttpUrl after checkConfiguration has required
     * it to be non-empty and to start with the scheme matching httpType.
     */
    private String httpUploadUrl = null;
    
	private boolean isOpenGzip = true;  //是否压缩
	
	//加密打包参数
	private String encryptMode = "DESKEYRSA";  //加密模式，默认是DESKEYRSA
    private int md5KeepByte = 32;
    private byte[] rsaPublicKey = null;
    /**
     * Passed with the RSA key and md5KeepByte to the DesKeyRsaEncrypter constructor in
     * SmTracker.initEncrypter.
     */
    private String desIv = "qwertyui";
	
	//http请求头部设置数据
    private byte[] httpsPublicKey = null;
    private String signMethod =  "SKIP";  //签名方式，默认SKIP
	private int signBodyLength = 32;
    
	
	//getter and setter
	   public String getmAppId() {
		return appId;
	}
	public void setmAppId(String mAppId) {
		this.appId = mAppId;
	}
	public String getmSecretKey() {
		return secretKey;
	}
	public void setmSecretKey(String mSecretKey) {
		this.secretKey = mSecretKey;
	}
	public String getmAppVersion() {
		return appVersion;
	}
	public void setmAppVersion(String mAppVersion) {
		this.appVersion = mAppVersion;
	}
	 public HashMap<String, String> getmDeviceInfos() {
		return deviceInfos;
	}
	public void setmDeviceInfos(HashMap<String, String> mDeviceInfos) {
		this.deviceInfos = mDeviceInfos;
	}
	public HashMap<String, Object> getmMemory() {
		return memory;
	}
	public void setmMemory(HashMap<String, Object> mMemory) {
		this.memory = mMemory;
	}
	public String getmStartNetWork() {
		return startNetwork;
	}
	public void setmStartNetWork(String mStartNetWork) {
		this.startNetwork = mStartNetWork;
	}
	public boolean getmIsDebug() {
		return isDebug;
	}
	public void setmIsDebug(boolean mIsDebug) {
		this.isDebug = mIsDebug;
	}
	public boolean getmIsStop() {
        return isStop;
    }
    public void setmIsStop(boolean mIsStop) {
        this.isStop = mIsStop;
    }
	public boolean isCrashTracking() {
		return isCrashTracking;
	}
	public void setmIsCrashTracking(boolean mIsCrashTracking) {
		this.isCrashTracking = mIsCrashTracking;
	}
	public String getmChannel() {
		return channel;
	}
	public void setmChannel(String mChannel) {
		this.channel = mChannel;
	}
	public LocalDb.LocalDbConfiguration getmLocalDbConfiguration() {
		return localDbConfiguration;
	}
	public void setmLocalDbConfiguration(
			LocalDb.LocalDbConfiguration mLocalDbConfiguration) {
		this.localDbConfiguration = mLocalDbConfiguration;
	}
	public int getmHttpType() {
		return httpType;
	}

	public void setmHttpType(int mHttpType) {
		this.httpType = mHttpType;
	}

	public int getmUploadFirstDelay() {
		return uploadFirstDelay;
	}

	public void setmUploadFirstDelay(int mUploadFirstDelay) {
		this.uploadFirstDelay = mUploadFirstDelay;
	}

	public int getmUploadInterval() {
		// The value is chosen at each read, so it follows later setmIsDebug calls. With the
		// defaults this returns 120 normally and 20 while isDebug is true.
		return isDebug?uploadIntervalDebug:uploadInterval;
	}

	public void setmUploadInterval(int mUploadInterval) {
		this.uploadInterval = mUploadInterval;
	}

	public int getmUploadFailInterval() {
		// Uses the same switch as getmUploadInterval: with the defaults it returns 300 normally
		// and 30 in debug mode.
		return isDebug?uploadFailIntervalDebug:uploadFailInterval;
	}

	public void setmUploadFailInterval(int mUploadFailInterval) {
		this.uploadFailInterval = mUploadFailInterval;
	}

	public int getmUplaodFailMax() {
		return uploadFailMax;
	}

	public void setmUplaodFailMax(int mUplaodFailMax) {
		this.uploadFailMax = mUplaodFailMax;
	}

	public int getmBatchMaxLine() {
		return batchMaxLine;
	}

	public void setmBatchMaxLine(int mBatchMaxLine) {
		this.batchMaxLine = mBatchMaxLine;
	}

	public int getmBatchRepeatMax() {
		return batchRepeatMax;
	}

	public void setmBatchRepeatMax(int mBatchRepeatMax) {
		this.batchRepeatMax = mBatchRepeatMax;
	}

	public int getmHttpConnectionTimeOut() {
		return httpConnectionTimeOut;
	}

	public void setmHttpConnectionTimeOut(int mHttpConnectionTimeOut) {
		this.httpConnectionTimeOut = mHttpConnectionTimeOut;
	}

	public int getmHttpReadTimeOut() {
		return httpReadTimeOut;
	}

	public void setmHttpReadTimeOut(int mHttpReadTimeOut) {
		this.httpReadTimeOut = mHttpReadTimeOut;
	}

	public int getmHttpRetryMax() {
		return httpRetryMax;
	}

	public void setmHttpRetryMax(int mHttpRetryMax) {
		this.httpRetryMax = mHttpRetryMax;
	}

	public int getmHttpRetryInterval() {
		return httpRetryInterval;
	}

	public void setmHttpRetryInterval(int mHttpRetryInterval) {
		this.httpRetryInterval = mHttpRetryInterval;
	}

	public boolean getmIsOpenGzip() {
		return isOpenGzip;
	}

	public void setmIsOpenGzip(boolean mIsOpenGzip) {
		this.isOpenGzip = mIsOpenGzip;
	}

	public String getmEncryptMode() {
		return encryptMode;
	}

	public void setmEncryptMode(String mEncryptMode) {
		this.encryptMode = mEncryptMode;
	}

	public int getmMd5KeepByte() {
		return md5KeepByte;
	}

	public void setmMd5KeepByte(int mMd5KeepByte) {
		this.md5KeepByte = mMd5KeepByte;
	}

	public byte[] getmRsaPublicKey() {
		return rsaPublicKey;
	}

	public void setmRsaPublicKey(byte[] mRsaPublicKey) {
		this.rsaPublicKey = mRsaPublicKey;
	}

	public String getmDesIv() {
		return desIv;
	}

	public void setmDesIv(String mDesIv) {
		this.desIv = mDesIv;
	}
	public byte[] getmHttpsPublicKey() {
		return httpsPublicKey;
	}

	public void setmHttpsPublicKey(byte[] mHttpsPublicKey) {
		this.httpsPublicKey = mHttpsPublicKey;
	}
	
	public String getmSignMethod() {
		return signMethod;
	}

	public void setmSignMethod(String mSignMethod) {
		this.signMethod = mSignMethod;
	}

	public int getmSignBodyLength() {
		return signBodyLength;
	}

	public void setmSignBodyLength(int mSignBodyLength) {
		this.signBodyLength = mSignBodyLength;
	}

	public String getmHttpUploadUrl() {
		return httpUploadUrl;
	}

	public void setmHttpUploadUrl(String mHttpUploadUrl) {
		this.httpUploadUrl = mHttpUploadUrl;
	}

	public String getmStartTime() {
		return startTime;
	}

	public void setmStartTime(String mStartTime) {
		this.startTime = mStartTime;
	}


    public Context getmContext() {
		return context;
	}
	public void setmContext( Context mContext) {
		this.context = mContext;
	}
	public String getmSmTrackerSDKVersion() {
		return sdkVersion;
	}
	public void setmSmTrackerSDKVersion(String mSmTrackerSDKVersion) {
		this.sdkVersion = mSmTrackerSDKVersion;
	}
	
	public SmConfiguration(){}
	
	//从配置中拷贝信息
	public void copy(SmTrackerConfiguration conf)
	{
	        // Expects a conf already validated by SmTracker.checkConfiguration; a null conf throws
	        // on this line. The setters store byte arrays by reference, so the caller's key arrays
	        // are shared, not cloned.
	        this.setmIsDebug(conf.ismIsDebug());
	        this.setmAppId(conf.getAppid());
	        this.setmSecretKey(conf.getSecretKey());
	        this.setmChannel(conf.getChannel());
	        this.setmIsCrashTracking(conf.isCrashTracking());
	
	        // Assigned directly rather than through setmHttpType, with the same effect.
	        this.httpType = conf.getHttpType();
	        this.setmHttpUploadUrl(conf.getHttpUrl());
	        this.setmRsaPublicKey(conf.getRsaPublickey());
	        this.setmHttpsPublicKey(conf.getHttpsPublicKey());
	        
	        this.setmAppVersion(conf.getAppVersion());
	        // The Device object is not kept. Its fields are read once into a new map, so later
	        // changes to the Device are not seen here.
	        SmTracker.Device device = conf.getDevice();
	        if(device == null)
	        {
	            this.setmDeviceInfos(null);
	        }else{
	        	// Each putMap call replaces a null or empty value with "", so every key below is
	        	// present even when the device left it unset.
	        	this.setmDeviceInfos(new HashMap<String,String>());
	            putMap(this.getmDeviceInfos(), "osName", device.osName, "");
	            putMap(this.getmDeviceInfos(), "osVersion", device.osVersion, "");
	            putMap(this.getmDeviceInfos(), "model", device.model, "");
	            putMap(this.getmDeviceInfos(), "screen", device.screen, "");
	            putMap(this.getmDeviceInfos(), "imei", device.imei, "");
	            putMap(this.getmDeviceInfos(), "mac", device.mac, "");
	            putMap(this.getmDeviceInfos(), "androidId", device.androidId, "");
	            putMap(this.getmDeviceInfos(), "sdkVersion", device.sdkVersion, "");
	        }
	
	        this.setmStartNetWork(conf.getNetwork());
	         // Example: a null or "" network becomes "unknown", while "wifi" is kept as is.
	         if(this.getmStartNetWork() == null || TextUtils.equals(this.getmStartNetWork(), ""))
	         {
	            this.setmStartNetWork("unknown");
	         }
	}
	
    /**
     * Stores defaultValue when value is null or empty, otherwise value itself. Example: putMap(m,
     * "mac", "", "") stores "" and putMap(m, "model", "X1", "") stores "X1".
     */
    public void putMap(Map<String, String> map, String key, String value,
            String defaultValue) {
        if (value == null) {
            map.put(key, defaultValue);
        } else {
            if (TextUtils.equals(value, "")) {
                map.put(key, defaultValue);
            } else {
                map.put(key, value);
            }
        }
    }
}
