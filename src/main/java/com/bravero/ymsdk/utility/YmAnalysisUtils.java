package com.bravero.ymsdk.utility;

import android.content.Context;

import com.obsadex.smtracker.SmTracker;
import com.obsadex.smtracker.SmTrackerConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics: hands the start, page and custom events to SmTracker (com.obsadex), which
 * stores them and uploads them in batches. Events sent before init are dropped by SmTracker.
 */
public class YmAnalysisUtils {

    private static final String APP_ID = "YOUR_SMTRACKER_APP_ID";
    private static final String SECRET_KEY = "YOUR_SMTRACKER_SECRET_KEY";
    private static final String CHANNEL = "official";

    /**
     * The upload URL; the system property "ymctoc.trackerUrl" overrides it.
     */
    private static final String TRACKER_URL = "http://YOUR_SMTRACKER_HOST/upload";

    /**
     * RSA public key (X.509, Base64) that SmTracker encrypts each record's DES key with; the
     * tracker's operator holds its private key.
     */
    private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQD6m2c7BfdpGbewgYV0DIVbbcnwYwKcfvm9HcBCOWBB9NIq7ZztgphaDmeV4zFmIeNJRJ3MR5jtfewNB6AdYGmlXm+dNu1fT8ZfLGo5cDslIQajakPpTAN+o2121RIV4liY2LthztM4hxZExxkwOJbQq02+GGYJG69c+yuEUqrtsQIDAQAB";

    /**
     * Only the first call counts (SmTracker refuses a second init); it records the start event.
     */
    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        SmTrackerConfiguration conf = new SmTrackerConfiguration();
        conf.setAppid(APP_ID);
        conf.setSecretKey(SECRET_KEY);
        conf.setAppVersion(com.obsadex.utils.Utils.collectAppVersion(appContext));
        conf.setChannel(CHANNEL);
        conf.setHttpType(SmTracker.HTTP_TYPE_HTTP);
        conf.setHttpUrl(System.getProperty("ymctoc.trackerUrl", TRACKER_URL));
        conf.setRsaPublicKey(RSA_PUBLIC_KEY.getBytes());
        if (SmTracker.init(conf, appContext) == SmTracker.SUCCESS) {
            SmTracker.track(SmTracker.START_EVENT, null);
        }
    }

    /**
     * A click-type event: its id and label go in the params.
     */
    public static void customEventWithLable(Context context, String eventId, String label) {
        Map<String, Object> infos = new HashMap<String, Object>();
        infos.put("eventId", eventId);
        infos.put("label", label);
        SmTracker.track(SmTracker.CLICK_EVENT, infos);
    }

    public static void onFragmentActivityResume(String pageName, Context context) {
        SmTracker.track(SmTracker.RESUME_EVENT, pageInfo(pageName));
    }

    public static void onFragmentActivityPause(String pageName, Context context) {
        SmTracker.track(SmTracker.PAUSE_EVENT, pageInfo(pageName));
    }

    private static Map<String, Object> pageInfo(String pageName) {
        Map<String, Object> infos = new HashMap<String, Object>();
        infos.put("page", pageName);
        return infos;
    }
}
