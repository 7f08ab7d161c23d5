/*
 * Robolectric tests of the Home tab's link flow, with storage granted and SiteServer answering.
 * Each test copies a link, taps Download and checks the outcome. A resolved post is added at the
 * top of the history and its first item is queued. Bad links, denied storage and unknown posts or
 * stories raise an alert instead. Further tests cover the toolbar buttons and how history rows
 * render and open screens.
 */
package com.elredex.instake.section.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.Ads.AdsManager;
import com.elredex.instake.Host;
import com.elredex.instake.Main;
import com.elredex.instake.R;
import com.elredex.instake.model.MediaModel;
import com.elredex.instake.model.PostType;
import com.elredex.instake.section.Help.Help;
import com.elredex.instake.section.Ins.NativeViewHolder;
import com.elredex.instake.section.Login.Login;
import com.elredex.instake.section.Media.MediaDetail;
import com.elredex.instake.section.Profile.Profile;
import com.elredex.instake.section.Settings.Settings;
import com.elredex.instake.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.allowStorage();
    }

    private Main launch() {
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void copiedPostLinkIsResolvedAddedOnTopAndQueued() {
        Main main = launch();
        // The query string after the shortcode is ignored when the link is parsed.
        List<MediaModel> history = Host.resolve(main, "https://www.instagram.com/p/BOBSIDE1/?utm_source=ig_web_copy_link", 1);
        assertEquals("BOBSIDE1", history.get(0).shortcode);
        assertEquals("bob", history.get(0).user.username);
        assertEquals(3, history.get(0).childModels.size());

        // A TV path with capital letters is accepted too. The new entry goes to index 0 of the
        // same list, which now holds 2.
        Host.resolve(main, "https://www.instagram.com/TV/BOBTV1/", 2);
        assertEquals("BOBTV1", history.get(0).shortcode);
        assertEquals(PostType.Video, history.get(0).type);
        DownloadManager downloadManager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // There is no extra enqueue in this setUp, so the count is the app's own. Only the first
        // post's first item is running; the video waits behind it in the one-at-a-time queue.
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
    }

    @Test
    public void downloadWithoutLinkOrStorageShowsWhy() {
        Main main = launch();
        // Plain text and a tag page link both give the same not-found alert.
        Host.copy("nothing to see here");
        main.findViewById(R.id.home_button_download).performClick();
        assertEquals(main.getString(R.string.ins_url_not_found), Host.latestAlertText());

        Host.copy("https://www.instagram.com/explore/tags/sun/");
        main.findViewById(R.id.home_button_download).performClick();
        assertEquals(main.getString(R.string.ins_url_not_found), Host.latestAlertText());

        // setUp granted both storage permissions; denying read storage alone is enough to block
        // the download.
        shadowOf(application).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Host.copy("https://www.instagram.com/p/BOBSIDE1/");
        main.findViewById(R.id.home_button_download).performClick();
        // The permission alert is shown and nothing is added to the history.
        assertTrue(Host.latestAlertText().startsWith("Please allow InsTake"));
        assertTrue(Utility.getInstance().getMediaModels(main).isEmpty());
    }

    @Test
    public void storyLinkAsksForLoginThenResolvesUserAndStory() {
        Main main = launch();
        Host.copy("https://www.instagram.com/stories/alice/2900000000000000001/");
        main.findViewById(R.id.home_button_download).performClick();
        // Without a logged-in user a story link gets the login alert, and no request is made.
        assertEquals(main.getString(R.string.login_need), Host.latestAlertText());

        Utility.getInstance().setUserInfo(main, "1000", "demo", "7e1f3a9c0b2d");
        // After login, the same link resolves both the user and the story.
        List<MediaModel> history = Host.resolve(main, "https://www.instagram.com/stories/alice/2900000000000000001/", 1);
        assertTrue(history.get(0).isStory);
        assertEquals("alice", history.get(0).user.username);
        // A story with two items is typed Sidecar, the same type as a multi-item post.
        assertEquals(PostType.Sidecar, history.get(0).type);
        assertEquals(2, history.get(0).childModels.size());

        // A user with no current story: the login prompt, not another round of requests.
        Host.copy("https://www.instagram.com/stories/carol/2900000000000000009/");
        main.findViewById(R.id.home_button_download).performClick();
        // The alert here comes only after the app's requests have been answered, so the test polls
        // for it instead of reading the latest alert at once.
        Host.waitFor(() -> main.getString(R.string.login_need).equals(Host.latestAlertText()));
        // The failed story leaves the history at its one entry.
        assertEquals(1, history.size());
    }

    @Test
    public void unknownPostAsksForLogin() {
        Main main = launch();
        Host.copy("https://www.instagram.com/p/NOSUCHPOST/");
        main.findViewById(R.id.home_button_download).performClick();
        // An unknown post also ends in the login alert, after the request fails, and the history
        // stays empty.
        Host.waitFor(() -> main.getString(R.string.login_need).equals(Host.latestAlertText()));
        assertTrue(Utility.getInstance().getMediaModels(main).isEmpty());
    }

    @Test
    public void toolbarOpensSettingsHelpAndTheSiteApp() {
        Main main = launch();
        main.findViewById(R.id.home_button_settings).performClick();
        assertEquals(Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.home_button_help).performClick();
        assertEquals(Help.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.home_button_instagram).performClick();
        // No app handles the site's own app here, so the button shows the not-installed toast
        // instead of starting an activity.
        assertEquals(main.getString(R.string.ins_not_install_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyRowsShowOwnerAndProgressAndOpenDetailOrProfile() {
        Main main = launch();
        Host.resolve(main, "https://www.instagram.com/p/BOBSIDE1/", 1);
        RecyclerView list = main.findViewById(R.id.home_recyclerView);
        // The list adds a native ad row, so the test waits for the ad before laying the list out.
        Host.waitFor(() -> AdsManager.getInstance().getHomeNativeAd() != null);
        Host.layout(list);

        // Two rows: the one resolved post and the ad row after it.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("bob", ((TextView) row.findViewById(R.id.media_item_textview_username)).getText().toString());
        // The progress text is set after the row is bound, so the test polls until it reads 1/3
        // for the three-item post.
        Host.waitFor(() -> "1/3".equals(((TextView) row.findViewById(R.id.media_item_textview_progress)).getText().toString()));
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof NativeViewHolder);

        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaDetail.class.getName(), detail.getComponent().getClassName());
        // Detail is opened with the row's position, 0 for the newest entry, and -1 would mean the
        // extra was missing.
        assertEquals(0, detail.getIntExtra("position", -1));
        // The owner area has its own click target that opens Profile for that owner, distinct from
        // the row's tap, which opens detail.
        row.findViewById(R.id.media_item_relative_layout_user).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals("bob", profile.getStringExtra("username"));
    }
}
