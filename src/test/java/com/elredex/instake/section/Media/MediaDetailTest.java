/*
 * Robolectric tests of MediaDetail opened on the first history item, a three-media post resolved
 * from a site link through Main. sheetAction taps the More button and then the named action in the
 * dialog that opens, so each call opens a fresh sheet, and clipboard reads the first clip item.
 * The tests cover the page label and caption, copying the caption and tags through Utility, and
 * opening the post in the site app. They also cover sharing through the FileProvider once a file
 * exists, reposting only when the site app is installed, and removal after a confirm dialog.
 */
package com.elredex.instake.section.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.elredex.instake.Host;
import com.elredex.instake.Main;
import com.elredex.instake.R;
import com.elredex.instake.model.ChildModel;
import com.elredex.instake.model.MediaModel;
import com.elredex.instake.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaDetailTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private List<MediaModel> history;
    private MediaDetail detail;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // Storage access is granted before anything is built; the share test later writes a file
        // at a history item's path.
        Host.allowStorage();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The resolved post becomes history item 0, and the position extra opens the detail screen
        // on it.
        history = Host.resolve(main, "https://www.instagram.com/p/BOBSIDE1/", 1);
        detail = Robolectric.buildActivity(MediaDetail.class, new Intent(application, MediaDetail.class).putExtra("position", 0)).setup().get();
    }

    /** Opens the sheet with the More button and taps the action. */
    private void sheetAction(int title) {
        // Both buttons are looked up by their shown text, so these strings must match what the
        // screen and the sheet display.
        Host.click(detail.getWindow().getDecorView(), detail.getString(R.string.more));
        Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(title));
    }

    private String clipboard() {
        return ((ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void detailPagesWithCountAndCaptionAndCloses() {
        assertEquals("1/3", ((TextView) detail.findViewById(R.id.media_detail_textview_page)).getText().toString());
        assertEquals("Three in one #sun #trip", ((TextView) detail.findViewById(R.id.media_detail_textview_caption)).getText().toString());
        // The scroll view does not show at once, so the test waits for it.
        Host.waitFor(() -> detail.findViewById(R.id.media_detail_scrollview).getVisibility() == View.VISIBLE);

        Host.click(detail.getWindow().getDecorView(), detail.getString(R.string.close));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void sheetCopiesCaptionAndTagsAndOpensThePostOnTheSite() {
        sheetAction(R.string.copy_caption);
        assertEquals("Three in one #sun #trip", clipboard());
        sheetAction(R.string.copy_tag);
        // Each tag is written in caption order and followed by a newline.
        assertEquals("#sun\n#trip\n", clipboard());
        sheetAction(R.string.open_in_instagram);
        Intent open = shadowOf(detail).getNextStartedActivity();
        // The link is rebuilt from the shortcode on the bare instagram.com host with no trailing
        // slash, and the intent is aimed at the site app's package.
        assertEquals(Uri.parse("https://instagram.com/p/BOBSIDE1"), open.getData());
        assertEquals("com.instagram.android", open.getPackage());
    }

    @Test
    public void tagsAreHashWordsOfAnyScriptAndTheirAbsenceIsAnError() {
        // A tag is a # followed by letters of any script, digits or underscores: "#día_1!" yields
        // "#día_1" because the "!" ends it, and a lone "#" before a space is no tag.
        Utility.getInstance().copyTags(detail, "Nice day #sun #día_1!");
        assertEquals("#sun\n#día_1\n", clipboard());
        // Text with no tags raises copy_tag_failed and an empty caption raises
        // copy_caption_failed; neither touches the clipboard, which still holds the earlier tags.
        Utility.getInstance().copyTags(detail, "no tags # here");
        assertEquals(detail.getString(R.string.copy_tag_failed), Host.latestAlertText());
        Utility.getInstance().copyCaption(detail, "");
        assertEquals(detail.getString(R.string.copy_caption_failed), Host.latestAlertText());
        assertEquals("#sun\n#día_1\n", clipboard());
    }

    @Test
    public void sheetSharesDownloadedMediaThroughTheFileProviderAndRepostsOnlyWithTheSiteApp() throws Exception {
        sheetAction(R.string.share);
        // Nothing is downloaded yet, so sharing only shows media_not_ready.
        assertEquals(detail.getString(R.string.media_not_ready), ShadowToast.getTextOfLatestToast());

        ChildModel first = history.get(0).childModels.get(0);
        // Marking the first media as downloaded and creating an empty file at its path is enough
        // for sharing to go ahead.
        first.isDownload = true;
        new File(first.getFilePath()).getParentFile().mkdirs();
        new File(first.getFilePath()).createNewFile();
        sheetAction(R.string.share);
        // The started intent is a chooser: the share intent sits in its EXTRA_INTENT and carries a
        // content URI from the app's FileProvider, not a file path.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.elredex.instake.fileprovider", stream.getAuthority());

        sheetAction(R.string.repost);
        // Without the site app installed, repost only shows a toast; registering the app's
        // launcher activity with the package manager makes the next repost target that package.
        assertEquals(detail.getString(R.string.ins_not_install_message), ShadowToast.getTextOfLatestToast());
        ComponentName siteApp = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(siteApp);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(siteApp, launcherFilter());
        sheetAction(R.string.repost);
        Intent repost = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", repost.getPackage());
    }

    private static IntentFilter launcherFilter() {
        // The MAIN and LAUNCHER filter makes the added activity resolve as the package's launch
        // entry.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    @Test
    public void removeAsksFirstThenDropsTheItemFromHistory() {
        sheetAction(R.string.remove);
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Remove first shows a confirm dialog, and only its positive button removes the item,
        // after which the screen finishes and the history is empty.
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> detail.isFinishing());
        assertTrue(Utility.getInstance().getMediaModels(detail).isEmpty());
    }
}
