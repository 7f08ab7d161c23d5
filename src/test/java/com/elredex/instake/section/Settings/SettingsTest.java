/*
 * Checks the settings screen, which lists its actions as rows in one RecyclerView, and the About
 * and Help screens reached from it and from Home. Every test resets Host, allows storage and sets
 * up Main, then opens Settings by clicking Home's settings button and building the activity from
 * the intent Main recorded. Rows are picked by their visible title through tap. Results are read
 * from started intents, the clipboard, the latest toast or the latest dialog. The row count
 * follows login state: six rows when logged out, seven when logged in.
 */
package com.elredex.instake.section.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.Host;
import com.elredex.instake.Main;
import com.elredex.instake.R;
import com.elredex.instake.section.About.About;
import com.elredex.instake.section.Help.Help;
import com.elredex.instake.section.Login.Login;
import com.elredex.instake.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The clipboard and the stored user both belong to this application, so reads here see what
     * the screens wrote.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private Main main;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.allowStorage();
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    /** Opens Settings from Home's toolbar, as a user does. */
    private Settings open() {
        // The click only records an intent on Main's shadow; building Settings from it gives the
        // same extras a real launch would.
        main.findViewById(R.id.home_button_settings).performClick();
        return Robolectric.buildActivity(Settings.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void tap(Settings settings, int title) {
        // Finds a row by its title text rather than by its position, so reordering the rows does
        // not break the tests. The title id is resolved through the screen's own resources.
        Host.click(settings.findViewById(R.id.settings_recyclerview), settings.getString(title));
    }

    private String clipboard() {
        // getPrimaryClip returns null when nothing has been copied, so this is called only after
        // an action that copies.
        return ((ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void rowsShareTheAppCopyTheFeedbackAddressShowTheFolderAndOpenAboutAndLogin() {
        Settings settings = open();
        tap(settings, R.string.share_app);
        // The share row starts a chooser, so the share intent itself sits in EXTRA_INTENT. Its
        // text is the share message followed directly by the app link, with no separator.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(settings.getString(R.string.share_message) + "http://app.example", share.getStringExtra(Intent.EXTRA_TEXT));

        tap(settings, R.string.feedback);
        assertEquals("feedback@mail.example", clipboard());
        assertEquals(settings.getString(R.string.copy_email_succeed), ShadowToast.getTextOfLatestToast());

        tap(settings, R.string.folder);
        // The folder row only shows the save directory as a toast.
        assertEquals(Utility.getInstance().getSaveDir(), ShadowToast.getTextOfLatestToast());

        tap(settings, R.string.about);
        assertEquals(About.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        tap(settings, R.string.login_again);
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // The isLoginAgain extra tells Login this is a repeat login.
        assertTrue(login.getBooleanExtra("isLoginAgain", false));
    }

    @Test
    public void clearHistoryAsksFirstThenEmptiesHomesList() {
        // Host.resolve is given a post link so that history is not empty before clearing.
        Host.resolve(main, "https://www.instagram.com/p/BOBSIDE1/", 1);
        Settings settings = open();
        // The row opens a confirmation dialog, and nothing is cleared until its positive button is
        // pressed. This is a framework AlertDialog, unlike logout's AppCompat one, hence the
        // different casts.
        tap(settings, R.string.clear_history);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing does not finish within the click, so the test waits for stored history to be
        // empty before checking Home's adapter.
        Host.waitFor(() -> Utility.getInstance().getMediaModels(settings).isEmpty());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.home_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void logoutRowShowsOnlyWhileLoggedInAndLogsOutAfterConfirming() {
        // No user is stored in setUp, so Settings opens logged out and shows six rows.
        assertEquals(6, ((RecyclerView) open().findViewById(R.id.settings_recyclerview)).getAdapter().getItemCount());

        // Storing a user before opening again adds the logout row, making seven.
        Utility.getInstance().setUserInfo(application, "1000", "demo", "7e1f3a9c0b2d");
        Settings settings = open();
        RecyclerView rows = settings.findViewById(R.id.settings_recyclerview);
        assertEquals(7, rows.getAdapter().getItemCount());
        tap(settings, R.string.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> !Utility.getInstance().isLogin(settings));
        // The same adapter drops back to six rows after logout, so the list updates in place
        // without reopening Settings.
        assertEquals(6, rows.getAdapter().getItemCount());
    }

    @Test
    public void aboutShowsVersionOpensTheWebsiteCopiesTheAddressAndHelpOpens() {
        Settings settings = open();
        tap(settings, R.string.about);
        About about = Robolectric.buildActivity(About.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The version label shows the app's version name, which the test build expects to be 1.0.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.about_textview_version)).getText().toString());
        about.findViewById(R.id.about_textview_website).performClick();
        Intent website = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        // The website label opens a VIEW intent for the same app link used in the share text.
        assertEquals(Uri.parse("http://app.example"), website.getData());
        about.findViewById(R.id.about_textview_email).performClick();
        assertEquals("contact@mail.example", clipboard());

        // Help is reached from Home's help button, not from Settings, and its toolbar back button
        // finishes it.
        main.findViewById(R.id.home_button_help).performClick();
        Help help = Robolectric.buildActivity(Help.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(help.getString(R.string.help), ((TextView) help.findViewById(R.id.toolbar_textview_title)).getText().toString());
        help.findViewById(R.id.toolbar_button_back).performClick();
        assertTrue(help.isFinishing());
    }
}
