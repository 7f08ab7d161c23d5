/*
 * Wraps the analytics SDK in one shared instance that is created eagerly. start configures the SDK
 * once at application launch, and each download method then records one named event against the
 * given context. These methods send only a fixed event key, so reports count downloads by these
 * strings.
 */
package com.elredex.instake.Umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class Umeng {

    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static final Umeng ourInstance = new Umeng();

    public static Umeng getInstance() {
        return ourInstance;
    }

    private Umeng() {
    }

    /**
     * Must run before any event method. It initialises the SDK with the phone device type and
     * turns on automatic page collection, so screens are tracked without manual page calls.
     */
    public void start(Context context) {
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "Instake Web", UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public void homeDownload(Context context) {
        MobclickAgent.onEvent(context, "home_download");
    }

    public void storyDownload(Context context) {
        MobclickAgent.onEvent(context, "story_download");
    }

    public void highlightStoryDownload(Context context) {
        MobclickAgent.onEvent(context, "story_hightlight_download");
    }

    public void postDownload(Context context) {
        MobclickAgent.onEvent(context, "post_download");
    }

    public void profileDownloads(Context context) {
        MobclickAgent.onEvent(context, "profile_downloads");
    }

    public void savedDownloads(Context context) {
        MobclickAgent.onEvent(context, "saved_downloads");
    }

}
