/*
 * Robolectric tests of the site tab in Main: logged out it shows a login button and its toolbar
 * buttons raise the login_need alert, while logged in it shows a paged feed made of a story row,
 * posts and native ads. openSiteTab builds Main, waits for the site tab's native ad and switches
 * tabs. feed stores a login first, then waits for and lays out the first page so that tests can
 * reach view holders by adapter position. Login state lives in Utility's singleton, so the order
 * matters: set the user info, open or resume, then assert.
 */
package com.elredex.instake.section.Ins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.Ads.AdsManager;
import com.elredex.instake.Host;
import com.elredex.instake.Main;
import com.elredex.instake.R;
import com.elredex.instake.section.Post.PostViewHolder;
import com.elredex.instake.section.Profile.Profile;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InsTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any activity the test builds.
        Host.reset();
    }

    /** Launches the app and opens the site tab. */
    private Main openSiteTab() {
        // setup() drives the activity through create, start and resume, so its views exist when
        // the tab button is looked up.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Holds until AdsManager reports the site tab's native ad, which the feed's ad rows later
        // show.
        Host.waitFor(() -> AdsManager.getInstance().getInsNativeAd() != null);
        main.findViewById(R.id.tabbar_ins).performClick();
        // The tab switch commits a fragment transaction; running it now puts the tab's views in
        // the hierarchy before findViewById is called.
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /** Opens the site tab logged in and waits for the first page of the feed. */
    private RecyclerView feed() {
        // The login must be stored before the tab opens, so that the tab builds the logged-in feed
        // rather than the login button.
        Utility.getInstance().setUserInfo(application, "1000", "demo", "7e1f3a9c0b2d");
        Main main = openSiteTab();
        RecyclerView list = main.findViewById(R.id.ins_recycler_view);
        // The first page arrives asynchronously, and the layout pass comes after it because
        // findViewHolderForAdapterPosition returns null for positions that have not been laid out.
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0);
        Host.layout(list);
        return list;
    }

    @Test
    public void loggedOutTheTabOffersLoginAndItsButtonsAskForIt() {
        // No setUserInfo call here, so the tab opens logged out.
        Main main = openSiteTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ins_button_login).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ins_refresh_layout).getVisibility());
        // Each of the three toolbar buttons needs a login and raises the same alert.
        for (int button : new int[]{R.id.ins_button_search, R.id.ins_button_saved, R.id.ins_button_me}) {
            main.findViewById(button).performClick();
            assertEquals(main.getString(R.string.login_need), Host.latestAlertText());
        }
    }

    @Test
    public void loggingOutThenInAgainBringsTheFeedBack() {
        // The controller is kept so the activity can be paused and resumed; the tab's views change
        // only after such a cycle.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        main.findViewById(R.id.tabbar_ins).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // The login happens after the tab is already open, so the feed only appears after the
        // pause and resume that follow.
        Utility.getInstance().setUserInfo(application, "1000", "demo", "7e1f3a9c0b2d");
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ins_refresh_layout).getVisibility());

        // Logging out and resuming brings back the login button; logging in again must hide it and
        // show the feed, so the switch is checked both ways.
        Utility.getInstance().logout(application);
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ins_button_login).getVisibility());
        Utility.getInstance().setUserInfo(application, "1000", "demo", "7e1f3a9c0b2d");
        controller.pause().resume();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ins_button_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ins_refresh_layout).getVisibility());
    }

    @Test
    public void loggedInTheFeedLoadsWithStoriesPagesOnLoadMoreAndRefreshes() {
        RecyclerView list = feed();
        // a story row, 12 posts and an ad after the first post and then after every fourth
        assertEquals(1 + 12 + 3, list.getAdapter().getItemCount());
        // Position 0 is the story row, and position 2 is the first ad because it follows the first
        // post at position 1.
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof StoryListViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof NativeViewHolder);
        // the site tab's own ad slot, the third of the five ads loaded
        assertTrue(((TextView) ((ViewGroup) list.getChildAt(2).findViewById(R.id.native_item_template_view)).getChildAt(0)).getText().toString().startsWith("Test ad 3:"));
        // Position 3 holds the second post, shifted one row down by the ad above it.
        View afterAd = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("A short clip #trip", ((TextView) afterAd.findViewById(R.id.post_item_textview_caption)).getText().toString());

        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) list.getParent();
        // Each load-more is issued only once the refresh layout is idle, and each count check also
        // waits for idle.
        Host.waitFor(() -> refreshLayout.getState() == RefreshState.None);
        refreshLayout.autoLoadMore();
        Host.waitFor(() -> refreshLayout.getState() == RefreshState.None);
        // Two pages give 24 posts with ads after posts 1, 5, 9, 13, 17 and 21, so 6 ads plus the
        // story row make 31 rows.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1 + 24 + 6 && refreshLayout.getState() == RefreshState.None);
        refreshLayout.autoLoadMore();
        // The third page adds only 10 posts: 34 posts with ads after posts 1, 5 and so on up to 33
        // give 9 ads, for 44 rows.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1 + 34 + 9 && refreshLayout.getState() == RefreshState.None);
        assertFalse("the last page turns load-more off", refreshLayout.autoLoadMore());
        refreshLayout.autoRefresh();
        // A refresh replaces every loaded page with the first one, bringing the list back to 16
        // rows.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1 + 12 + 3);
    }

    @Test
    public void feedPostOpensOwnerPagesMediaPlaysVideoAndQueuesDownload() {
        RecyclerView list = feed();
        // Position 1 is the first post, owned by bob, with three media, so its label reads 1/3.
        PostViewHolder post = (PostViewHolder) list.findViewHolderForAdapterPosition(1);
        View card = post.itemView;
        assertEquals("bob", ((TextView) card.findViewById(R.id.post_item_textview_username)).getText().toString());
        assertEquals("1/3", ((TextView) card.findViewById(R.id.post_item_textview_page)).getText().toString());
        assertEquals("Three in one #sun #trip", ((TextView) card.findViewById(R.id.post_item_textview_caption)).getText().toString());

        // Tapping the username starts Profile with that username as an extra.
        card.findViewById(R.id.post_item_textview_username).performClick();
        Intent profile = shadowOf(application).getNextStartedActivity();
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals("bob", profile.getStringExtra("username"));

        RecyclerView media = card.findViewById(R.id.post_item_recycler_view);
        // The second media item is a video, and it must be scrolled to and laid out before its
        // play button exists.
        media.scrollToPosition(1);
        Host.layout(media);
        media.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.post_media_item_button_play).performClick();
        // Playback goes to an external player through ACTION_VIEW, with the mp4 URL and its MIME
        // type.
        Intent play = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getDataString().endsWith(".mp4"));
        assertEquals("video/mp4", play.getType());

        // Download queues the post: a toast confirms it, and the history's first entry carries the
        // post's shortcode.
        card.findViewById(R.id.post_item_button_download).performClick();
        assertEquals(application.getString(R.string.add_download_queue), ShadowToast.getTextOfLatestToast());
        assertEquals("BOBSIDE1", Utility.getInstance().getMediaModels(application).get(0).shortcode);

        // Swiped to the last page, then bound again, as a refresh does: the label starts at 1.
        TextView page = card.findViewById(R.id.post_item_textview_page);
        media.smoothScrollToPosition(2);
        // smoothScrollToPosition animates, so the label is checked only once it reports the third
        // page.
        Host.waitFor(() -> "3/3".equals(page.getText().toString()));
        list.getAdapter().bindViewHolder(post, 1);
        assertEquals("1/3", page.getText().toString());
    }

    @Test
    public void storyRowFetchesTheStoryBeforeOpeningIt() {
        RecyclerView list = feed();
        // The story row holds a nested list that needs its own layout pass before its holders
        // exist.
        RecyclerView stories = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.story_list_item_recyclerview);
        Host.layout(stories);
        View first = stories.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("alice", ((TextView) first.findViewById(R.id.story_item_textview)).getText().toString());

        // Tapping a story fetches it before starting StoryDetail, so the test waits for the start;
        // peekNextStartedActivity leaves the intent in place for getNextStartedActivity to take.
        first.performClick();
        Host.waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
        Intent detail = shadowOf(application).getNextStartedActivity();
        assertEquals(StoryDetail.class.getName(), detail.getComponent().getClassName());
        // The fetched story carries two items.
        assertEquals(2, ((com.elredex.instake.model.StoryModel) detail.getSerializableExtra("storyModel")).items.size());
    }
}
