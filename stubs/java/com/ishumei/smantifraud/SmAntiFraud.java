// Stand-in for the Shumei anti-fraud SDK (com.ishumei.smantifraud): there is no Shumei server
// here. create() collects the device fingerprint with the project's own com.ishumei.dfp.SMDevice
// on a worker thread and reports the fingerprint's local device id ("smid") to the registered
// callback on the main looper.
package com.ishumei.smantifraud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ishumei.dfp.SMDevice;
import com.ishumei.dfp.SMOption;

import org.json.JSONObject;

public class SmAntiFraud {
    private static final String TAG = "SmAntiFraud";

    public static final int CODE_OK = 0;
    public static final int CODE_FAILED = -1;

    private static IServerSmidCallback serverIdCallback;

    public static class SmOption {
        private String organization;
        private String channel;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }

    public interface IServerSmidCallback {
        void onReceive(String deviceId, int errorCode);
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        serverIdCallback = callback;
    }

    public static void create(Context context, SmOption option) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String deviceId = "";
                int code = CODE_FAILED;
                try {
                    // The option passed to create is ignored and SMDevice gets a fresh SMOption,
                    // so the organization and channel a caller sets have no effect here, unlike
                    // the Shumei SDK, which requires the organization.
                    SMDevice.Init(app, new SMOption());
                    deviceId = new JSONObject(SMDevice.getFPData(app)).optString("smid");
                    code = deviceId.isEmpty() ? CODE_FAILED : CODE_OK;
                } catch (Throwable e) {
                    Log.e(TAG, "fingerprint failed", e);
                }
                final String id = deviceId;
                final int errorCode = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (serverIdCallback != null) {
                            serverIdCallback.onReceive(id, errorCode);
                        }
                    }
                });
            }
        }, "SmAntiFraud").start();
    }
}
