package com.elredex.instake;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import sitestub.SiteServer;

/**
 * Test helper: starts the site stand-in once, points the app's site setting at it, and waits for
 * answers while running the main looper.
 */
public final class Site {
    private static String url;

    private Site() {
    }

    public static synchronized String start() throws IOException {
        if (url == null) {
            url = new SiteServer(0, SiteServer.DATA_FILE).start();
        }
        System.setProperty("instake.site_url", url);
        return url;
    }

    /** Runs the main looper until the condition holds, for ten seconds at the most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }
}
