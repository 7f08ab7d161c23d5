package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/**
 * Stand-in for the Umeng analytics SDK (not served): it records each call in the log and sends
 * nothing.
 */
public class MobclickAgent {
    public enum PageMode {
        AUTO, MANUAL
    }

    /**
     * The mode is only logged, and onPageStart and onPageEnd act the same in either mode, unlike
     * the SDK.
     */
    public static void setPageCollectionMode(PageMode mode) {
        Log.i(UMConfigure.TAG, "setPageCollectionMode " + mode);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(UMConfigure.TAG, "onEvent " + eventId);
    }

    public static void onResume(Context context) {
        Log.i(UMConfigure.TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i(UMConfigure.TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        Log.i(UMConfigure.TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(UMConfigure.TAG, "onPageEnd " + page);
    }
}
