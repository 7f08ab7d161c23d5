/*
 * Shared scaffolding for the app's Robolectric tests. start runs one SiteServer per JVM on a free
 * port, and every call writes its address to the instake.site_url system property. reset calls
 * start, then overwrites the instance fields of the app's singletons with those of freshly built
 * objects and drops the EventBus default instance, because Robolectric keeps statics between
 * tests. The remaining helpers act as a user would (copy, tap, grant storage) and then drive the
 * main looper; waitFor polls a condition while advancing the looper clock.
 */
package com.elredex.instake;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elredex.instake.Ads.AdsManager;
import com.elredex.instake.Download.InsDownloadManager;
import com.elredex.instake.application.InsApplication;
import com.elredex.instake.model.MediaModel;
import com.elredex.instake.utility.Utility;
import com.elredex.tools.download.CKDownloadManager;
import com.elredex.tools.utility.SweetAlertManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sitestub.SiteServer;

/**
 * Test helper: starts the site stand-in once and points the app's site setting at it, gives the
 * app's singletons a fresh state before each test (Robolectric keeps static state across tests),
 * and waits for answers while running the main looper.
 */
public final class Host {
    /**
     * Address of the running server. It is null until the first start and is then kept, so later
     * calls reuse the same server.
     */
    private static String url;

    private Host() {
    }

    /**
     * synchronized so two callers cannot both see url as null and start two servers.
     */
    public static synchronized String start() throws IOException {
        if (url == null) {
            // Port 0 lets the system choose a free port; the returned string becomes the site
            // address.
            url = new SiteServer(0, SiteServer.DATA_FILE).start();
        }
        // Set on every call, not only the first, because siteOutOfReach may have replaced the
        // property in an earlier test.
        System.setProperty("instake.site_url", url);
        return url;
    }

    /** Points the app's site setting at a closed port on this machine, as when the site is out of reach. */
    public static void siteOutOfReach() throws IOException {
        // The socket is bound only to obtain a free loopback port and is closed by
        // try-with-resources, so nothing listens there once this method returns.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("instake.site_url", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** Starts the site stand-in and resets the app's process-wide state, as a new process has it. */
    public static void reset() throws Exception {
        start();
        // Only these five singletons are reset. The objects returned by getInstance stay the same,
        // so references held elsewhere remain valid while their state goes back to that of a new
        // instance.
        for (Object singleton : new Object[]{Utility.getInstance(), InsDownloadManager.getInstance(),
                AdsManager.getInstance(), SweetAlertManager.getInstance(), CKDownloadManager.getInstance()}) {
            // setAccessible lets reset reach a private no-argument constructor. A singleton
            // without one makes reset throw NoSuchMethodException.
            Constructor<?> constructor = singleton.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object fresh = constructor.newInstance();
            for (Field field : singleton.getClass().getDeclaredFields()) {
                // Static fields are skipped so that a statically held instance reference is left
                // alone. The copy is shallow, so the fresh object's collections become the
                // singleton's own.
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(singleton, field.get(fresh));
                }
            }
        }
        InsApplication.clipboardModel = null;
        // On a device the shared folders lie in the external storage root; Robolectric keeps
        // them apart unless told.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Nulling EventBus's cached default instance makes the next getDefault build a new bus,
        // which drops the subscribers registered by earlier tests' activities.
        Field eventBus = EventBus.class.getDeclaredField("defaultInstance");
        eventBus.setAccessible(true);
        eventBus.set(null, null);
    }

    /** Grants storage, as a user allowing the app's request does. */
    public static void allowStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Puts text on the clipboard, as copying it in another app does. */
    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /** Taps Home's Download with the link copied and waits for the history to reach the size. */
    public static List<MediaModel> resolve(Main main, String link, int historySize) {
        // The Download tap reads the clipboard, so the copy must come first. The history list is
        // fetched once and then polled, so the wait relies on the app adding to that same list
        // object, as HomeTest also does when it reads index 0 after a second resolve.
        copy(link);
        main.findViewById(R.id.home_button_download).performClick();
        List<MediaModel> history = Utility.getInstance().getMediaModels(main);
        waitFor(() -> history.size() == historySize);
        return history;
    }

    /** Taps the view under root that shows the text, after laying root out: the tap lands on it or on the row around it. */
    public static void click(View root, String text) {
        // Lays the view out first, because rows in a RecyclerView exist to be searched only after
        // layout. found.get(0) throws IndexOutOfBoundsException when no view shows the text.
        layout(root);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // Climbs to the nearest ancestor that has a click listener, and stops at the top when the
        // parent is no longer a View.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling the main looper lets anything the click posted run before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest alert, once the main looper has run. */
    public static String latestAlertText() {
        shadowOf(Looper.getMainLooper()).idle();
        // Throws ClassCastException if the newest dialog is not a SweetAlertDialog.
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    /** Lays a list out at a phone's size, as a frame would. */
    public static void layout(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        // EXACTLY specs force 1080 by 1920 pixels whatever the view's layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Runs the main looper, its clock too, until the condition holds, for ten seconds at the most. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time, which is separate from the looper clock advanced
        // below.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Advancing the looper clock by 10 ms runs posted and delayed main-thread work. The
            // real sleep after the check gives background threads, such as network calls to
            // SiteServer, time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than swallowing it.
                Thread.currentThread().interrupt();
            }
        }
        // Reached only when ten seconds pass without the condition holding.
        fail("timed out");
    }
}
