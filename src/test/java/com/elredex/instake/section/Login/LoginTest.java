/*
 * Robolectric test of the login screen reached from the site tab. A logged-out search tap raises
 * an alert whose confirm button starts Login, which loads the site in a WebView and reads the
 * page's shared data through a JavaScript callback. The test feeds that callback by hand, first
 * with null and then with the real shared data fetched by sharedData. It checks that the viewer is
 * stored but the screen stays open until a session cookie is set, after which the deferred search
 * opens and Login finishes.
 */
package com.elredex.instake.section.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.elredex.instake.Host;
import com.elredex.instake.Main;
import com.elredex.instake.R;
import com.elredex.instake.section.Search.Search;
import com.elredex.instake.utility.Utility;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.reset();
    }

    /** The shared data of the site's login page, as its script holds it. */
    private static String sharedData() throws Exception {
        // Reads the page at Utility.siteUrl(), which must contain both "= " and ";</script>", or
        // substring throws. For a script "x = {...};</script>" the result is "{...}", the object
        // literal alone.
        try (InputStream in = new URL(Utility.siteUrl() + "/").openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return page.substring(page.indexOf("= ") + 2, page.indexOf(";</script>"));
        }
    }

    @Test
    public void loginStoresTheViewerWaitsForTheSessionCookieThenRunsTheCallbackAndCloses() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.tabbar_ins).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.ins_button_search).performClick();
        // Its text is not checked here; the dialog itself is read from ShadowDialog next.
        Host.latestAlertText();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        // The confirm button starts Login from Main, and that intent is used to build Login here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        ShadowWebView webView = shadowOf((WebView) login.findViewById(R.id.login_webview));
        assertEquals(Utility.siteUrl(), webView.getLastLoadedUrl());

        // Before the page has loaded there is no shared data: the screen asks again.
        webView.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertFalse(Utility.getInstance().isLogin(login));
        // A quote in the viewer's name arrives escaped.
        String sharedData = sharedData();
        assertTrue(sharedData.contains("\"Demo Viewer\""));
        // The replacement puts backslash-escaped quotes inside the name's JSON string; the id,
        // username and rollout hash must still be read from it.
        webView.getLastEvaluatedJavascriptCallback().onReceiveValue(sharedData.replace("Demo Viewer", "Demo \\\"Dee\\\" Viewer"));
        assertEquals("1000", Utility.getInstance().getUserId(login));
        assertEquals("demo", Utility.getInstance().getUsername(login));
        assertEquals("7e1f3a9c0b2d", Utility.getInstance().rolloutHash(login));
        // Storing the viewer is not enough: Login stays open until the session cookie exists.
        assertFalse(login.isFinishing());

        CookieManager.getInstance().setCookie(Utility.siteUrl(), "sessionid=1000%3Astub");
        // Once the sessionid cookie is set, Login finishes, and the search tap that asked for the
        // login goes on to start Search from Main.
        Host.waitFor(login::isFinishing);
        assertEquals(Search.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Utility.getInstance().isLogin(main));
    }
}
