/*
 * Prints what the app shows at start, run on its own with `mvn -B test -Dtest=Start`. It starts
 * SiteServer and points the app at it, launches Main, idles the main looper, and prints every
 * non-empty visible text of the window's view tree, one per line.
 */
package com.elredex.instake;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host part (`mvn -B test -Dtest=Start`, left out of the test run): starts the
 * site stand-in, points the app at it, launches Main as Android does after InsApplication, and
 * prints the texts the Home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("Site stand-in at " + Host.start());
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Work posted during setup, such as content filled in after launch, runs before the tree
        // is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Home screen:");
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped so only text that is actually shown gets printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
