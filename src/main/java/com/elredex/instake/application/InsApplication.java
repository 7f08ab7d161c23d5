/*
 * Application class that starts analytics as soon as the process is created and holds a clipboard
 * entry that other screens can read.
 */
package com.elredex.instake.application;

import android.app.Application;

import com.elredex.instake.Umeng.Umeng;
import com.elredex.instake.model.ClipboardModel;

public class InsApplication extends Application {
    /**
     * Shared mutable state that stays null until some caller assigns it.
     */
    public static ClipboardModel clipboardModel = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Umeng.getInstance().start(this);
    }
}
