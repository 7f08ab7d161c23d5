/*
 * Tests the hashtag screen, whose grid lists a Top title, the top posts, a Most recent title and
 * the recent posts, paged through a SmartRefreshLayout. setUp stores a logged-in user, Tag is
 * started from Main with a tag name, and the tests then wait on adapter counts and on the refresh
 * state. The toolbar's right button opens a selection mode with a download bar. Selected posts are
 * then fetched one after another into history while a SweetAlertDialog shows progress. A failed
 * first page must leave loading more disabled.
 */
package com.elredex.instake.section.Tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.Host;
import com.elredex.instake.Main;
import com.elredex.instake.R;
import com.elredex.instake.model.MediaModel;
import com.elredex.instake.utility.Utility;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.allowStorage();
        Utility.getInstance().setUserInfo(application, "1000", "demo", "7e1f3a9c0b2d");
    }

    @Test
    public void topAndRecentGridsPageAndDownloadFetchesEachSelectedPostInTurn() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Tag.start(main, "sun");
        Tag tag = Robolectric.buildActivity(Tag.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("#sun", ((TextView) tag.findViewById(R.id.toolbar_textview_title)).getText().toString());
        RecyclerView grid = tag.findViewById(R.id.tag_recycler_view);
        SmartRefreshLayout refreshLayout = tag.findViewById(R.id.tag_refresh_layout);
        // "Top" title, 3 top posts, "Most recent" title, 24 of the 32 recent posts
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 1 + 3 + 1 + 24 && refreshLayout.getState() == RefreshState.None);
        // findViewHolderForAdapterPosition returns holders only for laid-out rows.
        Host.layout(grid);
        assertEquals(tag.getString(R.string.top), ((TextView) grid.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // Position 4 follows the Top title at 0 and the three top posts at 1 to 3.
        assertEquals(tag.getString(R.string.recent), ((TextView) grid.findViewHolderForAdapterPosition(4).itemView).getText().toString());
        // Loading more adds the remaining 8 recent posts, taking the count from 29 to 37.
        refreshLayout.autoLoadMore();
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 1 + 3 + 1 + 32);

        // The right toolbar button turns on selection and shows the download bar.
        tag.findViewById(R.id.toolbar_button_right).performClick();
        View downloadBar = tag.findViewById(R.id.tag_download_bar);
        assertEquals(View.VISIBLE, downloadBar.getVisibility());
        Host.layout(grid);
        // Position 2 is a top post and position 7 is a recent one. With two selected, the dialog
        // title 1/2 reports the first of the two fetches.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        grid.findViewHolderForAdapterPosition(7).itemView.performClick();
        downloadBar.findViewById(R.id.download_bar_button_download).performClick();
        assertEquals("1/2", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        // The bar is hidden as soon as the download starts.
        assertEquals(View.GONE, downloadBar.getVisibility());

        List<MediaModel> history = Utility.getInstance().getMediaModels(tag);
        // The history list is read once and then polled, so the same list object is expected to
        // grow as each fetch is saved.
        Host.waitFor(() -> history.size() == 2);
        assertEquals("CAROL1", history.get(1).shortcode);
        assertEquals("ALICE01", history.get(0).shortcode);

        // With the site out of reach, the first fetch ends the wait with its error; nothing more is queued.
        Host.siteOutOfReach();
        tag.findViewById(R.id.toolbar_button_right).performClick();
        Host.layout(grid);
        // A single post is selected while the site is out of reach.
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        downloadBar.findViewById(R.id.download_bar_button_download).performClick();
        SweetAlertDialog wait = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        Host.waitFor(() -> ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType() == SweetAlertDialog.ERROR_TYPE);
        // The wait dialog is dismissed when the error dialog appears, and history stays at two
        // entries.
        assertFalse(wait.isShowing());
        assertEquals(2, history.size());
    }

    @Test
    public void aFailedFirstPageLeavesLoadMoreOff() throws Exception {
        Host.siteOutOfReach();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Tag.start(main, "sun");
        Tag tag = Robolectric.buildActivity(Tag.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SmartRefreshLayout refreshLayout = tag.findViewById(R.id.tag_refresh_layout);
        Host.waitFor(() -> refreshLayout.getState() == RefreshState.None);
        // autoLoadMore returns false when loading more is disabled, which is how the failed first
        // page is observed.
        assertFalse(refreshLayout.autoLoadMore());
    }
}
