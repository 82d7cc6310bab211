/*
 * Validates a tracker configuration on the caller thread, builds the shared SmConfiguration, then
 * does all further work on one background HandlerThread. init posts a task that creates, in order,
 * the encrypter, the encrypted device envelope, the local database, optional crash handling and
 * the upload scheduler, then queues the scheduler start. track checks state on the caller thread,
 * stamps the time, and posts a task that encrypts the event JSON and writes it with the envelope
 * to LocalDb. The looper runs tasks in posting order, so events posted after init wait for the
 * init task, and rtState decides whether they are written.
 */
package com.obsadex.smtracker;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.obsadex.crashtrack.CrashHandler;
import com.obsadex.network.UploadScheduler;
import com.obsadex.secure.DesKeyRsaEncrypter;
import com.obsadex.secure.Encrypter;
import com.obsadex.secure.FakeEncrypter;
import com.obsadex.utils.LogUtils;
import com.obsadex.utils.Utils;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sm 数据跟踪
 */
public class SmTracker {

    public static final String START_EVENT = "start";
    public static final String PAUSE_EVENT = "pause";
    public static final String RESUME_EVENT = "resume";
    public static final String END_EVENT = "end";

    public static final String PAGE_ENTER_EVENT = "pageenter";
    public static final String CLICK_EVENT = "click";

    public static final String CRASH_EVENT = "crash";
    
   
    /**
     * checkConfiguration accepts only these two values and requires the URL scheme to match the
     * chosen one.
     */
    public static final int HTTP_TYPE_HTTPS = 0;//0 : https
    public static final int HTTP_TYPE_HTTP = 1;//1 : http
    
    //错误码定义
    public static final int SUCCESS = 0;
    /**
     * initState starts at this value, so getInitState returns it until init has run.
     */
    public static final int UNINIT = 1;
    public static final int APPID_EMPTY = 2;
    public static final int SECUREKEY_EMPTY = 3;
    public static final int APPVERSION_EMPTY = 4;
    public static final int CHANNEL_EMPTY = 5;
    public static final int HTTP_TYPE_ERROR = 6;
    public static final int URL_EMPTY = 7;
    public static final int URL_FORMAT_ERROR = 8;
    public static final int RSA_PUBLICKEY_EMPTY = 9;
    public static final int HTTPS_PUBLICKEY_EMPTY = 10;
    public static final int DEVICE_EMPTY = 11;
    public static final int CONTEXT_EMPTY = 12;
    /**
     * Returned to every init call after the first, whatever the first call's result was.
     */
    public static final int REINIT = 13;
    public static final int CONFIGURATION_EMPTY = 14;
    /**
     * Stored by init when initSafely throws.
     */
    public static final int UNKNOWN_ERROR = 15;

    private static int initState = UNINIT;
    
    //初始化的配置
    private static SmConfiguration smConfiguration = null;
    
    //加解密工具
    private static Encrypter encrypter = null;
    
    /**
     * Encrypted JSON of app id, version, channel and device map. It is built once in
     * initDeviceEnvelope and attached unchanged to every LocalDb entry.
     */
    private static String encryptedEnv = null;

    //用来接收外部数据，异步线程接收，减少对前端的影响
    private static HandlerThread recvThread = null;
    /**
     * Bound to recvThread's looper. Every init step, event write and scheduler start runs on it
     * one at a time, so those tasks never overlap each other.
     */
    private static Handler recvHandler = null;
    
    //local db
    private static LocalDb localDb = null;
    
    //upload data
    private static UploadScheduler uploadScheduler = null;
    
    /**
     * Event tasks write only while rtState equals runningState. initSafely sets errorState before
     * posting the init task, and the task restores runningState only after every step succeeds, so
     * a failed step leaves all later events dropped.
     */
    private static int runningState = 0;
    private static int errorState = 1;
    private static int rtState = runningState; //内部状态，是否能收集数据

    //是否调用过init()
    private static boolean initStarted = false;

    /**
     * Example: a second call returns REINIT at once. So does any call after a first call that
     * failed validation, because initStarted is set before the checks run.
     */
    private static int initSafely(SmTrackerConfiguration conf, Context context) {
        //只接受第一次init，其余的视为无效调用
        boolean isReInit = true;
        LogUtils.d("SmTracker", "insafeInit()");
        // Double-checked under the class lock so that exactly one caller gets past this block;
        // every other caller returns REINIT.
        if (!initStarted) {
            synchronized (SmTracker.class) {
                if (!initStarted) { //防止多个线程同时调用init()时初始化两次
                    initStarted = true;
                    isReInit = false;
                }
            }
        }
        if (isReInit) {
            return REINIT;
        }

        initState = checkConfiguration(conf, context);
        if (initState != SUCCESS)
        {
        	return initState;
        }
        
        //增加device信息和network信息的采集
        if(conf.getDevice() == null)
        {
        	// Fills the caller's conf in place, so the collected device and network also appear on
        	// the object the caller passed in.
        	conf.setDevice(Utils.collectDeviceInfo(context));
        }
        if(conf.getNetwork() == null)
        {
        	conf.setNetwork(Utils.getNetworkType(context));
        }
        
        recvThread = new HandlerThread("recv thread");
        // As a daemon, the thread does not by itself keep the process's JVM alive.
        recvThread.setDaemon(true);
        recvThread.start();
        recvHandler = new Handler(recvThread.getLooper());

        //smConfiguration初始化
        smConfiguration = new SmConfiguration();
        smConfiguration.setmStartTime(new Date().getTime()+"");
        smConfiguration.setmContext(context);
        smConfiguration.copy(conf);
        
        initState = SUCCESS;
        // Held at errorState until the posted task finishes, so that task alone decides whether
        // events are written.
        rtState = errorState;
        
        //异步的去初始化encrypter
        Runnable initTask = new Runnable() {
            @Override
            public void run() {
                // The order matters: initDeviceEnvelope needs encrypter, and UploadScheduler.init
                // needs localDb. Any throw skips the remaining steps and leaves rtState at
                // errorState, while initState stays SUCCESS.
                try {
                    initEncrypter();
                    initDeviceEnvelope();
                    
                    //初始化本地数据库
                    initLocalDb();
                    
                    //初始化crash tracking
                    initCrashTracking();
                    
                    //初始化UploadScheduler
                    initUploadScheduler();

                    // Set before the scheduler start is posted, so the start task and any events
                    // queued behind this task see a running tracker.
                    rtState = runningState;
                    
                    //展开上传信息
                    startUploadScheduler();
                    
                } catch (Throwable e) {
                    LogUtils.e(e);
                    rtState = errorState;
                }
            }
        };
        recvHandler.post(initTask);

        // Returns SUCCESS even though the background steps may still fail; only getRtState
        // reflects their outcome.
        return initState;
    }

    private static void unsafeTrack(final String event,
            final Map<String, Object> infos) {
        // These checks run on the caller thread and drop the event without queuing anything.
        if (initState != SUCCESS) { //如果没有初始化
            LogUtils.d("SmTracker", "unsafeTrack() initState=" + initState);
            return;
        }
        if (smConfiguration == null) {//在配置为空时
            LogUtils.d("SmTracker", "unsafeTrack() mSmConf = null");
            return;
        }
        if (smConfiguration.getmIsStop()) {//在外部暂停的情况下
            LogUtils.d("SmTracker", "unsafeTrack() mSmConf isStop = true");
            return;
        }

        if (event == null || TextUtils.equals(event, "")) {
            LogUtils.d("SmTracker", "empty event");
            return;
        }

        final long createTime = new Date().getTime(); //加时戳必须放在此处，避免异步线程调用的时差
        final Runnable recvRun = new Runnable() {
            @Override
            public void run() {
                LogUtils.d("SmTracker", "track run() event(" + event + ")");
                    // Checked again on the background thread, because rtState may change between
                    // posting and running.
                    if (runningState != rtState) {
                        LogUtils.d("SmTracker", "mRtState=" + rtState);
                        return;
                    }
                    
                    // A full database drops the event, and nothing here retries it later.
                    try {                    	
                        //1.判断本地数据库是否已经满了
                        if (localDb.isFull()) {
                            LogUtils.w("SmTracker", "local db is full!");
                            return;
                        }
                        
	               		 //2.写入本地数据库
	                     LocalDb.Entry entry = new LocalDb.Entry();
	                     //2.1.先将加密前的数据切分到合适大小
	                     String eventJson = buildEventJson(event, createTime, infos);
	                     byte[] notEncryptedRec = eventJson.getBytes("utf-8");
	                     // The plaintext limit is the database's encrypted record limit divided by
	                     // the encrypter's expand scale. For instance, a limit of 4096 with a
	                     // scale of 2 passes 2048 to Utils.cutBytes.
	                     byte[] cutRec = Utils.cutBytes(notEncryptedRec, smConfiguration.getmLocalDbConfiguration().getEncryptedRecordMaxLen()/encrypter.getExpandScale());
	                     byte[] encryptedRec = encrypter.encrypt(cutRec);
	                     entry.encryptedRecord = new String(encryptedRec, "utf-8");
	                     //2.2.写入localdb
	                     entry.encryptedEnv = encryptedEnv;
	                     entry.encryptParams = encrypter.getEncryptParams();
	                     entry.encryptMode = smConfiguration.getmEncryptMode();
	                     entry.startTime = smConfiguration.getmStartTime();
	                     entry.version = smConfiguration.getmSmTrackerSDKVersion();
	                     localDb.write(entry);
                        
                    } catch (Exception e) {
                        // Any failure loses just this event; rtState is not changed, so later
                        // events are still written.
                        LogUtils.e(e);
                    }
               
            }
        };
        // With a null recvHandler the event is dropped silently. Handler.post returns false when
        // the looper is quitting.
        if (recvHandler != null && !recvHandler.post(recvRun)) {
            LogUtils.d("SmTracker", "post runnable error");
        }
    }

    private static int checkConfiguration(SmTrackerConfiguration conf, Context context) {    	
        int result = SUCCESS;
    	if(context == null)
    	{
    		result = CONTEXT_EMPTY;
    		return result;
    	}
    	if(conf == null)
    	{
    		result = CONFIGURATION_EMPTY;
    		return result;
    	}
    	if(conf.getAppid() == null || TextUtils.equals(conf.getAppid(), ""))
    	{
    		result = APPID_EMPTY;
    		return result;
    	}
    	if(conf.getSecretKey() == null || TextUtils.equals(conf.getSecretKey(), ""))
    	{
    		result = SECUREKEY_EMPTY;
    		return result;
    	}
    	if(conf.getAppVersion() == null || TextUtils.equals(conf.getAppVersion(), ""))
    	{
    		result = APPVERSION_EMPTY;
    		return result;
    	}
    	if((HTTP_TYPE_HTTP != conf.getHttpType()) && (HTTP_TYPE_HTTPS != conf.getHttpType()))
    	{
    		result = HTTP_TYPE_ERROR;
    		return result;
    	}
    	if(conf.getHttpUrl() == null || TextUtils.equals(conf.getHttpUrl(), ""))
    	{
    		result = URL_EMPTY;
    		return result;
    	}
    	if(conf.getChannel() == null || TextUtils.equals(conf.getChannel(), ""))
    	{
    		result = CHANNEL_EMPTY;
    		return result;
    	}
    	if(conf.getRsaPublickey() == null || conf.getRsaPublickey().length == 0)
    	{
    		result = RSA_PUBLICKEY_EMPTY;
    		return result;
    	}
    	if(((HTTP_TYPE_HTTP == conf.getHttpType()) && !conf.getHttpUrl().startsWith("http://")))
    	{
    		result = URL_FORMAT_ERROR;
    		return result;
    	} 
    	if(((HTTP_TYPE_HTTPS == conf.getHttpType()) && !conf.getHttpUrl().startsWith("https://")))
    	{
    		result = URL_FORMAT_ERROR;
    		return result;
    	} 
    	// Only null is rejected here; unlike the RSA key, an empty array passes.
    	if(HTTP_TYPE_HTTPS == conf.getHttpType() && conf.getHttpsPublicKey() == null)
    	{
    		result = HTTPS_PUBLICKEY_EMPTY;
    		return result;
    	}
    	return result;
    }
    
    private static String buildEventJson(String event, long createTime, Map<String, Object> params) throws JSONException{
        JSONObject object = new JSONObject();
        object.put("event", event);
        // With null params, org.json's put removes the key, so the JSON then has no params field
        // at all.
        object.put("params", params != null?new JSONObject(params): null);
        object.put("time", createTime);
        // Uses the network recorded at init, not the network at the moment the event happened.
        object.put("network", smConfiguration.getmStartNetWork());
        return object.toString();
    }

    public static int getInitState() {
        return initState;
    }

    public static int getRtState() {
        return rtState;
    }

    /**
     * Called from inside the init task, so the start runs as a separate later task, after any
     * events already queued behind init.
     */
    private static void startUploadScheduler()
    {
    	Runnable startRun = new Runnable() {
            @Override
            public void run() {
                if (uploadScheduler != null) {
                	uploadScheduler.start();
                } else {
                    LogUtils.d("SmTracker", "mUploadScheduler is null");
                }
            }
        };
        if (recvHandler != null) {
            if (!recvHandler.post(startRun)) {
                LogUtils.d("SmTracker", "put upload scheduler start runnable fail");
            }
        } else {
            LogUtils.d("SmTracker", "put upload scheduler start runnable. recv handler is empty.");
        }
    }
    
    /**
     * Any throwable from initSafely becomes UNKNOWN_ERROR. Once initStarted has been set, a retry
     * returns REINIT.
     */
    public static int init(SmTrackerConfiguration conf, Context context) {
        try {
            return initSafely(conf, context);
        } catch (Throwable e) {
            LogUtils.e(e);
            return initState = UNKNOWN_ERROR;
        }
    }
    
    /**
     * Needs encrypter set first. It builds {appId, appVersion, channelId, device}, with an empty
     * device object when the device map is null, and keeps only the encrypted text. Any failure is
     * rethrown as an IOException that carries only the message.
     */
    private static void initDeviceEnvelope() throws IOException
    {
    	JSONObject json = new JSONObject();
    	JSONObject jsonEnv = new JSONObject();
    	try{
    	jsonEnv.put("appId", smConfiguration.getmAppId());
    	jsonEnv.put("appVersion", smConfiguration.getmAppVersion());
        jsonEnv.put("channelId", smConfiguration.getmChannel());
        if (smConfiguration.getmDeviceInfos() != null) {
 
        	for(Map.Entry<String, String> entry : smConfiguration.getmDeviceInfos().entrySet())
        	{
        		json.put(entry.getKey(), entry.getValue());
        	}
        }
        jsonEnv.put("device", json);
        byte[] encryptedEnvBytes = encrypter.encrypt(jsonEnv.toString().getBytes("utf-8"));
        encryptedEnv = new String(encryptedEnvBytes, "utf-8");
    	}catch(Exception e)
    	{
    		throw new IOException(e.getMessage());
    	}
    }
    
    private static void initCrashTracking()
    {
    	// CrashHandler is set up only when the caller's configuration asked for crash tracking,
    	// which is on by default there.
    	if(smConfiguration.isCrashTracking())
    	{
    		CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(smConfiguration.getmContext());
    	}
    }
    
    private static void initEncrypter() throws IOException
    {
    	// Any other mode, including null, selects FakeEncrypter, because TextUtils.equals accepts
    	// null.
    	if(TextUtils.equals("DESKEYRSA", smConfiguration.getmEncryptMode()))
    	{
    		encrypter = new DesKeyRsaEncrypter(smConfiguration.getmRsaPublicKey(), smConfiguration.getmDesIv(), smConfiguration.getmMd5KeepByte());
    	}else {
    		LogUtils.d("SmTracker", "empty mode.");
    		encrypter = new FakeEncrypter();
		}
    }
    
    private static void initLocalDb() throws IOException
    {
    	localDb = new LocalDb(smConfiguration.getmLocalDbConfiguration(), smConfiguration.getmContext());
    	// Runs on the background thread, so database setup never blocks the thread that called
    	// init.
    	localDb.create();
    }
    
    private static void initUploadScheduler() throws IOException
    {
        uploadScheduler = new UploadScheduler();
        // A false result becomes an exception, so the init task stops and leaves rtState at
        // errorState.
        if(!uploadScheduler.init(smConfiguration, localDb))
        {
        	throw new IOException("fail to init upload scheduler");
        }
    }
    
    public static void stop()
    {
        // Only sets the stop flag. Events already queued still run, because the background task
        // does not check it, and the upload scheduler is not touched here.
        if(smConfiguration != null)
        {
        	smConfiguration.setmIsStop(true);
        }else{
        	LogUtils.d("SmTracker", "when stop. mSmConf is null");
        }
    }
    
    public static void track(String event, Map<String, Object> infos) {
        // Never throws to the caller; any throwable is only logged.
        try {
            unsafeTrack(event, infos);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * Device参数类。
     * 
     * init()之前设置DeviceInfo中的多个参数
     * 
     */
    public static class Device {

        /**
         * 系统名 android
         */
        public final String osName;
        /**
         * 系统版本号 4.1.1, 5.0.1, ...
         */
        public String osVersion;
        /**
         * 设备型号 nexus 5, ...
         */
        public String model;
        /**
         * 屏幕分辨率 1280*700, ...
         */
        public String screen;
        /**
         * imei
         */
        public String imei;
        /**
         * mac地址
         */
        public String mac;
        /**
         * android_id
         */
        public String androidId;
        /**
         * SDK版本号
         */
        public String sdkVersion;
        public Device() {
            // osName is fixed at construction, so every Device, clones included, reports
            // "android".
            osName = "android";
        }
        @Override
        public Device clone()
        {
        	// A new Device already has osName set, so only the remaining fields are copied across.
        	Device clone = new Device();
        	clone.osVersion = this.osVersion;
        	clone.model = this.model;
        	clone.screen = this.screen;
        	clone.imei = this.imei;
        	clone.mac = this.mac;
        	clone.androidId = this.androidId;
        	clone.sdkVersion = this.sdkVersion;
        	return clone;
        }
    }

    /**
     * Memory参数类。
     */
    public static class Memory {

        public boolean isLow;
        public long available;
        public long threshold;

        @Override
        public String toString() {
        	// Returns the empty string if building the JSON fails.
        	String s = "";
            JSONObject object = new JSONObject();
            try{
            object.put("isLow", isLow);
            object.put("available", available);
            object.put("threshold", threshold);
            s = object.toString();
            }catch(JSONException e)
            {
            	LogUtils.e(e);
            }
            return s;
        }
    }
}
