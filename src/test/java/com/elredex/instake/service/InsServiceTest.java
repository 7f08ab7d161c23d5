/*
 * Covers the clipboard watcher service. Main starts it, and while it runs each copied text is
 * matched against post, TV and story links, with the result stored in the shared
 * InsApplication.clipboardModel. The service is built from the intent Main recorded, so create and
 * startCommand run as they would on a device. When the app is in the background and overlays are
 * allowed, a copied link also adds a floating button to the window manager, which hides after five
 * seconds. start and stop consult the running-service list first.
 */
package com.elredex.instake.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.elredex.instake.Host;
import com.elredex.instake.Main;
import com.elredex.instake.application.InsApplication;
import com.elredex.instake.model.ClipboardType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InsServiceTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    @Test
    public void theAppStartsTheWatcherWhichParsesCopiedPostTvAndStoryLinks() {
        Robolectric.buildActivity(Main.class).setup();
        // Setting up Main only records a service start on the application's shadow; the service
        // runs once it is built below.
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(InsService.class.getName(), started.getComponent().getClassName());

        Host.copy("https://www.instagram.com/p/BOBSIDE1/?igshid=1");
        // The link was copied before the service started, yet it is parsed here, so startCommand
        // reads the current clipboard as well as listening for changes.
        ServiceController<InsService> service = Robolectric.buildService(InsService.class, started).create().startCommand(0, 1);
        assertEquals(ClipboardType.Post, InsApplication.clipboardModel.type);
        // The ?igshid=1 query is dropped and only the shortcode is kept.
        assertEquals("BOBSIDE1", InsApplication.clipboardModel.value);
        Host.copy("https://www.instagram.com/p/BOBVID1");
        // A link without a trailing slash matches too.
        assertEquals("BOBVID1", InsApplication.clipboardModel.value);

        Host.copy("look: https://www.instagram.com/tv/BOBTV1/");
        // A link inside other text still matches, and /tv/ links are matched like /p/ ones.
        assertEquals("BOBTV1", InsApplication.clipboardModel.value);
        Host.copy("https://instagram.com/stories/alice/2900000000000000001/");
        assertEquals(ClipboardType.Story, InsApplication.clipboardModel.type);
        // For a story link, the stored value is the username rather than the numeric story id, and
        // a host without www also matches.
        assertEquals("alice", InsApplication.clipboardModel.value);
        Host.copy("https://example.com/p/OTHER/");
        // Links on other hosts and clips that carry no text leave the last value in place.
        assertEquals("alice", InsApplication.clipboardModel.value);
        ClipboardManager clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newIntent("intent", new Intent(Intent.ACTION_VIEW)));
        assertEquals("alice", InsApplication.clipboardModel.value);

        // Stopped, the watcher no longer reads the clipboard.
        service.destroy();
        Host.copy("https://www.instagram.com/p/BOBSIDE1/");
        assertEquals("alice", InsApplication.clipboardModel.value);
    }

    @Test
    public void inTheBackgroundACopiedLinkShowsTheFloatingButtonForFiveSeconds() {
        Robolectric.buildActivity(Main.class).setup();
        Intent started = shadowOf(application).getNextStartedService();
        Robolectric.buildService(InsService.class, started).create().startCommand(0, 1);
        // The button is expected only with overlay permission granted and the app's process at
        // cached importance, that is, in the background.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                application.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        ShadowWindowManagerImpl windowManager = Shadow.extract(application.getSystemService(Context.WINDOW_SERVICE));
        // Counts the views already attached, so the button is the first view added after them.
        int shown = windowManager.getViews().size();
        Host.copy("https://www.instagram.com/p/BOBSIDE1/");
        List<View> views = windowManager.getViews();
        assertEquals(shown + 1, views.size());
        View button = views.get(shown);
        assertEquals(View.VISIBLE, button.getVisibility());
        // At 4.9 s the button is still visible; 100 ms later, at 5 s, it is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, button.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void startAndStopActOnlyWhenTheServiceIsNotOrIsRunning() {
        // With no service in the running list, stop sends nothing.
        InsService.stop(application);
        assertNull(shadowOf(application).getNextStoppedService());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(application, InsService.class);
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Once the service is listed as running, start sends nothing and stop sends a stop for
        // InsService.
        InsService.start(application);
        assertNull(shadowOf(application).getNextStartedService());
        InsService.stop(application);
        assertEquals(InsService.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
    }
}
