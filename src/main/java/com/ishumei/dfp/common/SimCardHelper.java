/*
 * Collects device and SIM identifiers into one static map that every method in this class writes
 * to. getSimInfo first stores the standard IMEI and IMSI and counts SIM slots through reflection.
 * It then calls three vendor probes in a fixed order; each probe uses reflection on hidden
 * telephony classes and returns false when those classes are absent. The map is never cleared, so
 * keys written by earlier calls stay in it, and getSimInfo returns this same map object every
 * time.
 */
package com.ishumei.dfp.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class SimCardHelper {
  
  /**
   * Shared by all the methods and handed out directly by getSimInfo, so callers receive the live
   * map rather than a snapshot.
   */
  private static HashMap<String, Object> simInfo = new HashMap<String, Object>();
  
  /**
   * Looks up the two slot ids from static fields of the internal Phone class, then reads the IMSI
   * and IMEI for each slot through the Gemini methods of TelephonyManager. If any class, field or
   * method is missing, the exception is caught and false is returned.
   */
  public static boolean getMtkSimInfo(Context context) {
    boolean result = false;
    try {
      String imis1 = null;
      String imis2 = null;
      String imeis1 = null;
      String imeis2 = null;
      TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
      Class<? extends Object> phoneClass = Class.forName("com.android.internal.telephony.Phone");
      Field gemini1 = phoneClass.getField("GEMINI_SIM_1");
      Field gemini2 = phoneClass.getField("GEMINI_SIM_2");
      gemini1.setAccessible(true);
      gemini2.setAccessible(true);
      Integer gemini1_id = (Integer) gemini1.get(null);
      Integer gemini2_id = (Integer) gemini2.get(null);
      Method getSubscriberIdGemini = TelephonyManager.class.getDeclaredMethod("getSubscriberIdGemini", int.class);
      Method getDeviceIdGemini = TelephonyManager.class.getDeclaredMethod("getDeviceIdGemini", int.class);
      imis1 = (String) getSubscriberIdGemini.invoke(tm, gemini1_id);
      imis2 = (String) getSubscriberIdGemini.invoke(tm, gemini2_id);
      imeis1 = (String) getDeviceIdGemini.invoke(tm, gemini1_id);
      imeis2 = (String) getDeviceIdGemini.invoke(tm, gemini2_id);
      
      // Nothing is stored until all four reflective reads have succeeded, so this probe adds
      // either all five keys or none.
      simInfo.put("sim_type", "mtk_dual");
      simInfo.put("imsi_1", imis1);
      simInfo.put("imsi_2", imis2);
      simInfo.put("imei_1", imeis1);
      simInfo.put("imei_2", imeis2);
      result = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
  
  
  /**
   * Reads IMEI and IMSI for slot indexes 0 and 1 from the "phone_msim" service object. If that
   * service is null, invoking an instance method on it throws, and the probe returns false.
   */
  public static boolean getQualcommSimInfo (Context context) {
    boolean result = false;
    try {
      Object msimTelephonyManagerObj;
      String imsi1 = null;
      String imsi2 = null;
      String imei1 = null;
      String imei2 = null;
      Class<?> msimPhoneManager = Class.forName("android.telephony.MSimTelephonyManager");
      msimTelephonyManagerObj = context.getApplicationContext().getSystemService("phone_msim");
      Method getDeviceId = msimPhoneManager.getMethod("getDeviceId", new Class[] { int.class });
      Method getSubscriberId = msimPhoneManager.getMethod("getSubscriberId", new Class[] { int.class });
      imei1 = (String)getDeviceId.invoke(msimTelephonyManagerObj, new Object[] { Integer.valueOf(0) });
      imei2 = (String)getDeviceId.invoke(msimTelephonyManagerObj, new Object[] { Integer.valueOf(1) });
      imsi1 = (String)getSubscriberId.invoke(msimTelephonyManagerObj, new Object[] { Integer.valueOf(0) });
      imsi2 = (String)getSubscriberId.invoke(msimTelephonyManagerObj, new Object[] { Integer.valueOf(1) });
      
      // Writes the same keys as getMtkSimInfo. Because getSimInfo runs this probe last, its values
      // replace the MTK ones when both probes succeed.
      simInfo.put("sim_type", "qc_dual");
      simInfo.put("imsi_1", imsi1);
      simInfo.put("imsi_2", imsi2);
      simInfo.put("imei_1", imei1);
      simInfo.put("imei_2", imei2);
      result = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
  
  /**
   * The order matters here: the standard identifiers and slot counts are stored first, then the
   * vendor probes add or overwrite keys in the order Spread, MTK, Qualcomm.
   */
  public static HashMap<String, Object> getSimInfo(final Context context) {
    final TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
    if (tm != null) {
      simInfo.put("imei", tm.getDeviceId());
      simInfo.put("imsi", tm.getSubscriberId());
    }
    
    int phoneCount = 0;
    int activeSimCount = 0;
    try {
      // If tm is null or either method cannot be found, both counts stay 0. phoneCount is set only
      // after both lookups succeed, but a getSimState call that fails partway through the loop
      // leaves activeSimCount counting only the slots checked so far.
      Method getPhoneCount = tm.getClass().getMethod("getPhoneCount");
      Method getSimState = tm.getClass().getMethod("getSimState", int.class);
      phoneCount = (Integer) getPhoneCount.invoke(tm);

      for (int i = 0; i < phoneCount; i++) {
        int simState = (Integer) getSimState.invoke(tm, new Object[] { Integer.valueOf(i) });
        // Every state except ABSENT counts, including unknown and locked. For example, two slots
        // with one ABSENT give sim_count 2 and active_sim_count 1.
        if (TelephonyManager.SIM_STATE_ABSENT != simState) {
          activeSimCount++;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    simInfo.put("sim_count", phoneCount);
    simInfo.put("active_sim_count", activeSimCount);
    
    getSpreadSimInfo(context);
    getMtkSimInfo(context);
    getQualcommSimInfo(context);

    return simInfo;
  }
  
  /**
   * Asks the internal PhoneFactory for the service name of slot index 1 and casts the service it
   * returns to TelephonyManager; a failed cast is caught like the other errors. The method returns
   * true even when that service is null and nothing is stored.
   */
  public static boolean getSpreadSimInfo(final Context context) {
    boolean result = false;
    try {
      Class<?> phoneFactory = Class.forName("com.android.internal.telephony.PhoneFactory");
      Object serviceName = phoneFactory.getMethod("getServiceName", String.class, int.class).invoke(phoneFactory, new Object[] {"phone", 1});
      final TelephonyManager exTm = (TelephonyManager)context.getSystemService((String)serviceName);
      if (exTm != null) {
        simInfo.put("imei_ex", exTm.getDeviceId());
        simInfo.put("imsi_ex", exTm.getSubscriberId());
      }
      result = true;
    } catch (final Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }
}
