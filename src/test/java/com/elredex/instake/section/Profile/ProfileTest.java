/*
 * Robolectric tests of the Profile screen for a logged-in viewer: the header texts and count
 * formatting, private accounts, the profile picture sheet, highlights, the paged post grid with
 * its ad, and download mode. setUp logs in, allows storage, builds Main and waits for the profile
 * native ad. open starts Profile through its start helper and builds it from the started intent.
 * It then waits until the first page has loaded and the refresh layout is idle before laying the
 * list out. Row 0 of the list is always the header, and post rows follow it.
 */
package com.elredex.instake.section.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.Ads.AdsManager;
import com.elredex.instake.Host;
import com.elredex.instake.Main;
import com.elredex.instake.R;
import com.elredex.instake.model.HighlightStoryModel;
import com.elredex.instake.section.Follow.Follow;
import com.elredex.instake.section.StoryDetail.StoryDetail;
import com.elredex.instake.utility.Utility;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private Main main;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // The login is stored before Main is built, so every Profile opens for the logged-in
        // viewer.
        Utility.getInstance().setUserInfo(application, "1000", "demo", "7e1f3a9c0b2d");
        Host.allowStorage();
        main = Robolectric.buildActivity(Main.class).setup().get();
        // The profile ad must be ready before any Profile opens, because the grid test reads the
        // ad template.
        Host.waitFor(() -> AdsManager.getInstance().getProfileNativeAd() != null);
    }

    /** Opens the user's profile and waits for its header and first page of posts. */
    private Profile open(String id, String username) {
        Profile.start(main, id, username);
        // Profile.start's intent is taken from the application's shadow and then used to build the
        // activity.
        Profile profile = Robolectric.buildActivity(Profile.class, shadowOf(application).getNextStartedActivity()).setup().get();
        SmartRefreshLayout refreshLayout = profile.findViewById(R.id.profile_refresh_layout);
        // Waits until the list has rows and the refresh layout is idle again, then lays the list
        // out so rows can be read by position.
        Host.waitFor(() -> refreshLayout.getState() == RefreshState.None && ((RecyclerView) profile.findViewById(R.id.profile_recycler_view)).getAdapter().getItemCount() > 0);
        Host.layout(profile.findViewById(R.id.profile_recycler_view));
        return profile;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void headerCountsReadAsTheyGrowAndPrivateAccountsShowANotice() {
        View header = ((RecyclerView) open("1001", "alice").findViewById(R.id.profile_recycler_view)).getChildAt(0);
        assertEquals("Alice Example", text(header, R.id.profile_header_textview_full_name));
        // Counts show in full up to 9999 and are shortened as they grow, with one decimal and a k
        // or m suffix, as 12.3k and 2.5m show.
        assertEquals("Followers 9999", text(header, R.id.profile_header_button_followers));
        assertEquals("Following 2", text(header, R.id.profile_header_button_followings));
        assertEquals(View.GONE, header.findViewById(R.id.profile_header_linear_layout_private).getVisibility());

        header = ((RecyclerView) open("1002", "bob").findViewById(R.id.profile_recycler_view)).getChildAt(0);
        assertEquals("Followers 12.3k", text(header, R.id.profile_header_button_followers));

        Profile carol = open("1003", "carol");
        header = ((RecyclerView) carol.findViewById(R.id.profile_recycler_view)).getChildAt(0);
        assertEquals("Followers 2.5m", text(header, R.id.profile_header_button_followers));
        // A private account shows the notice and loads no posts, so the header is the only row,
        // and its followers button starts nothing.
        assertEquals(View.VISIBLE, header.findViewById(R.id.profile_header_linear_layout_private).getVisibility());
        assertEquals(1, ((RecyclerView) carol.findViewById(R.id.profile_recycler_view)).getAdapter().getItemCount());
        header.findViewById(R.id.profile_header_button_followers).performClick();
        assertEquals(null, shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void pictureSheetViewsTheStoryAndDownloadsTheHdPicture() {
        Profile profile = open("1001", "alice");
        View header = ((RecyclerView) profile.findViewById(R.id.profile_recycler_view)).getChildAt(0);
        // The picture opens a sheet whose actions are picked by their shown text, so the picture
        // is tapped again for the second action.
        header.findViewById(R.id.profile_header_imageview).performClick();
        Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.story));
        Intent story = shadowOf(application).getNextStartedActivity();
        assertEquals(StoryDetail.class.getName(), story.getComponent().getClassName());

        header.findViewById(R.id.profile_header_imageview).performClick();
        Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.profile_photo_download));
        // The HD picture goes to the system DownloadManager as one request, and a toast confirms
        // it.
        assertEquals(profile.getString(R.string.profile_photo_add_download_queue), ShadowToast.getTextOfLatestToast());
        DownloadManager downloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloadManager).getRequestCount());

        // On a public account the followers button opens Follow, unlike the private case.
        header.findViewById(R.id.profile_header_button_followers).performClick();
        Intent followers = shadowOf(application).getNextStartedActivity();
        assertEquals(Follow.class.getName(), followers.getComponent().getClassName());
    }

    @Test
    public void highlightFetchesItsItemsThenOpensTheirDetail() {
        Profile profile = open("1001", "alice");
        View header = ((RecyclerView) profile.findViewById(R.id.profile_recycler_view)).getChildAt(0);
        RecyclerView highlights = header.findViewById(R.id.profile_header_recycler_view);
        Host.layout(highlights);
        // There are two highlights; each one is fetched on tap before its detail opens, hence the
        // wait.
        assertEquals(2, highlights.getAdapter().getItemCount());
        View travel = highlights.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Travel", text(travel, R.id.highlight_story_textview));

        travel.performClick();
        Host.waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
        // peekNextStartedActivity left the intent queued, so getNextStartedActivity returns the
        // same one; its model carries the fetched items, three for Travel.
        HighlightStoryModel opened = (HighlightStoryModel) shadowOf(application).getNextStartedActivity().getSerializableExtra("highlightStoryModel");
        assertEquals("Travel", opened.title);
        assertEquals(3, opened.items.size());
    }

    @Test
    public void gridPagesAndDownloadModeQueuesTheSelectedPosts() {
        Profile profile = open("1001", "alice");
        RecyclerView grid = profile.findViewById(R.id.profile_recycler_view);
        // The first page holds 24 posts under the header, and a load-more adds a shorter page of
        // 6.
        assertEquals(1 + 24, grid.getAdapter().getItemCount());
        ((SmartRefreshLayout) profile.findViewById(R.id.profile_refresh_layout)).autoLoadMore();
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 1 + 30);
        ViewGroup template = profile.findViewById(R.id.profile_template_view);
        // The profile's ad slot shows the fourth of the loaded test ads.
        assertTrue(((TextView) template.getChildAt(0)).getText().toString().startsWith("Test ad 4:"));

        View downloadBar = profile.findViewById(R.id.profile_download_bar);
        // The right toolbar button enters download mode and shows the download bar.
        profile.findViewById(R.id.toolbar_button_right).performClick();
        assertEquals(View.VISIBLE, downloadBar.getVisibility());
        Host.layout(grid);
        // In download mode a tap selects the post, which is marked on its status view; positions 1
        // and 3 are the first and third posts.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertTrue(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.thumbnail_textview_status).isSelected());
        downloadBar.findViewById(R.id.download_bar_button_download).performClick();
        // Download leaves the mode and queues the two selected posts, which reach the history
        // asynchronously.
        assertEquals(View.GONE, downloadBar.getVisibility());
        List<?> history = Utility.getInstance().getMediaModels(application);
        Host.waitFor(() -> history.size() == 2);

        profile.findViewById(R.id.toolbar_button_right).performClick();
        downloadBar.findViewById(R.id.download_bar_button_select_all).performClick();
        // Cancel leaves the mode after a select-all.
        downloadBar.findViewById(R.id.download_bar_button_cancel).performClick();
        assertEquals(View.GONE, downloadBar.getVisibility());
        profile.findViewById(R.id.toolbar_button_right).performClick();
        downloadBar.findViewById(R.id.download_bar_button_download).performClick();
        Host.waitFor(() -> true);
        // Downloading with nothing chosen after the cancel adds nothing, so the cancel also
        // dropped the select-all; the history stays at the two earlier posts.
        assertEquals(2, history.size());
    }
}
