/*
 * A shared, stateless helper that reads device and app facts from a Context: display size in
 * pixels, dp-to-pixel conversion, whether the app's process is foreground, and the installed
 * version name. Each method looks up its system service on every call, so nothing is cached
 * between calls.
 */
package com.elredex.tools.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;

public class CKUtility {
    private static final CKUtility ourInstance = new CKUtility();

    public static CKUtility getInstance() {
        return ourInstance;
    }

    private CKUtility() {
    }

    /**
     * Gives the width in pixels of the default display, and getHeight does the same for height.
     */
    public int getWidth(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }

    public int getHeight(Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates: density 2.75 and 10
     * dp give 27.5 + 0.5 = 28. Negative input truncates toward zero, so -10 dp gives -27.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // Decided by the first running process carrying this app's package name.
    public boolean isBackground(Context context) {
        // Stays false when no process carries this package name.
        boolean isInBackgound = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                // Only IMPORTANCE_FOREGROUND counts as foreground. A process that is merely
                // visible is reported as background.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isInBackgound = false;
                } else {
                    isInBackgound = true;
                }
                break;
            }
        }
        return isInBackgound;
    }

    public String getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty string when the package can't be found.
            return "";
        }
    }
}
