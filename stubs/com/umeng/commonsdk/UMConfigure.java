package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK (not served): it records each call in the log and sends
 * nothing.
 */
public class UMConfigure {
    public static final String TAG = "Umeng";
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // The call is only logged, nothing is configured, and pushSecret is dropped.
        Log.i(TAG, "init " + appKey + " " + channel + " " + deviceType);
    }
}
