package com.ishumei.dfp;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SMDeviceTest {

    @Test
    public void fingerprintIsCollectedAgainOnlyAfterFiveMinutes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ageCache(10); // an earlier collection in this JVM (the app's start) is out of date
        JSONObject first = new JSONObject(SMDevice.getFPData(app));
        assertEquals("android", first.getString("os"));
        assertEquals(Constant.VERSION, first.getString("v"));
        assertFalse(first.has("apps"));

        ageCache(4);
        JSONObject cached = new JSONObject(SMDevice.getFPData(app));
        assertEquals(first.getLong("t"), cached.getLong("t"));
        assertEquals(first.getLong("sid"), cached.getLong("sid"));

        ageCache(2);
        JSONObject fresh = new JSONObject(SMDevice.getFPData(app));
        assertEquals(first.getLong("sid") + 1, fresh.getLong("sid"));
        // the id stays; its last digit only tells where it was read from
        String smid = first.getString("smid");
        assertEquals(smid.substring(0, smid.length() - 1), fresh.getString("smid").substring(0, smid.length() - 1));
    }

    /** Moves the last collection time back, as if the given minutes had passed. */
    private static void ageCache(int minutes) throws Exception {
        Field last = SMDevice.class.getDeclaredField("lastCollectTime");
        last.setAccessible(true);
        last.setLong(null, last.getLong(null) - minutes * 60 * 1000L);
    }
}
