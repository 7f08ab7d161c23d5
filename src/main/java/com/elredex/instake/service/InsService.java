/*
 * Runs as a started service that watches the clipboard for copied Instagram links. On each start
 * it registers a primary-clip listener and checks the current clip once. A post, TV or story link
 * yields an id or user name, which is stored in InsApplication.clipboardModel. Each match also
 * shows a floating button over other apps when overlay permission is granted and
 * CKUtility.isBackground returns true, and schedules a hide after five seconds. The static start
 * and stop helpers act only when isServiceRunning disagrees with the wanted state.
 */
package com.elredex.instake.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.elredex.instake.R;
import com.elredex.instake.application.InsApplication;
import com.elredex.instake.model.ClipboardModel;
import com.elredex.instake.model.ClipboardType;
import com.elredex.instake.utility.Utility;
import com.elredex.tools.utility.CKUtility;

public class InsService extends Service {

    /**
     * Kept so onDestroy can unregister the same listener instance.
     */
    private ClipboardManager manager;
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;
    private final String URL_POST = "instagram.com/p/";
    private final String URL_TV = "instagram.com/tv/";
    private final String URL_STORY ="instagram.com/stories/";
    /**
     * Overlay button, created and added to the window once, then only switched between GONE and
     * VISIBLE.
     */
    private Button downloadButton;
    /**
     * Created lazily in hideFloatingWindow on the calling thread's looper, then reused for every
     * delayed hide.
     */
    private Handler handler;

    /**
     * Sends the start intent only when isServiceRunning finds no instance, so calls made while the
     * service runs do nothing.
     */
    public static void start(Context context) {
        if (!Utility.getInstance().isServiceRunning(context)) {
            context.startService(new Intent(context, InsService.class));
        }
    }

    public static void stop(Context context) {
        if (Utility.getInstance().isServiceRunning(context)) {
            context.stopService(new Intent(context, InsService.class));
        }
    }

    /**
     * Binding is refused; clients reach the service only through start and stop.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Besides registering the listener, this reads the clip already present, so a link copied
        // before the service started is handled too.
        setupClipboardmanager();
        return super.onStartCommand(intent, flags, startId);
    }

    private void setupClipboardmanager() {
        manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                handleClipboard();
            }
        };
        manager.addPrimaryClipChangedListener(clipChangedListener);
        handleClipboard();
    }

    private void handleClipboard() {
        ClipData data = manager.getPrimaryClip();
        // An item with no text, such as an image or an intent, holds no link.
        if (data != null && data.getItemCount() > 0 && data.getItemAt(0).getText() != null) {
            String url = data.getItemAt(0).getText().toString();
            if (url.contains(URL_POST)) {
                String temp = url.substring(url.indexOf(URL_POST) + URL_POST.length());
                String postId = temp.split("/")[0];
                sendClipboardBroadcast(new ClipboardModel(ClipboardType.Post, postId));
            } else if (url.contains(URL_TV)) {
                String temp = url.substring(url.indexOf(URL_TV) + URL_TV.length());
                String postId = temp.split("/")[0];
                // TV links are reported with the Post type, so consumers treat them like posts.
                sendClipboardBroadcast(new ClipboardModel(ClipboardType.Post, postId));
            } else if (url.contains(URL_STORY)) {
                // For stories, the first path segment after the marker is taken:
                // "instagram.com/stories/name/123/" gives "name". A link may end without a slash.
                String temp = url.substring(url.indexOf(URL_STORY) + URL_STORY.length());
                String username = temp.split("/")[0];
                sendClipboardBroadcast(new ClipboardModel(ClipboardType.Story, username));
            }
        }
    }

    /**
     * Assigns the static field (nothing is broadcast) and shows the floating button, hidden again
     * 5 s later.
     */
    private void sendClipboardBroadcast(ClipboardModel clipboardModel) {
        InsApplication.clipboardModel = clipboardModel;
        showFloatingWindow();
        hideFloatingWindow();
    }

    private void hideFloatingWindow() {
        if (handler == null) {
            handler = new Handler();
        }
        // Every call queues a new hide 5000 ms ahead; earlier pending hides stay queued.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (downloadButton != null) {
                    downloadButton.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }

    private void showFloatingWindow() {
        // Without overlay permission nothing is created or shown, though the caller still
        // schedules a hide.
        if (Settings.canDrawOverlays(InsService.this)) {
            if (downloadButton == null) {
                WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

                downloadButton = new Button(getApplicationContext());
                downloadButton.setBackgroundResource(R.drawable.download_button_bg);

                downloadButton.setVisibility(View.GONE);
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                    }
                });

                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
                // Both branches replace TYPE_TOAST. API 26 and later require
                // TYPE_APPLICATION_OVERLAY for windows drawn over other apps, and older releases
                // take TYPE_PHONE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                params.format = PixelFormat.RGBA_8888;
                // A 60 dp square, converted to pixels for the device density.
                params.width = CKUtility.getInstance().dip2px(InsService.this, 60f);
                params.height = CKUtility.getInstance().dip2px(InsService.this, 60f);
                // Anchored to the right edge, with margins as fractions of the screen: 20%
                // vertically and 3% horizontally.
                params.gravity = Gravity.RIGHT;
                params.verticalMargin = .2f;
                params.horizontalMargin = .03f;
                // Touches outside the button reach the apps behind it, and the window never takes
                // key focus, so typing in the foreground app is unaffected.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                wm.addView(downloadButton, params);
            }

            // Shown only while CKUtility.isBackground returns true for this service's context.
            if (CKUtility.getInstance().isBackground(InsService.this)) {
                downloadButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The clipboard keeps its listeners, so a stopped service must take its own away.
        if (manager != null) {
            manager.removePrimaryClipChangedListener(clipChangedListener);
        }
    }
}
