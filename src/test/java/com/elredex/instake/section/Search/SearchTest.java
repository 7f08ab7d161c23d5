/*
 * Drives the search screen under Robolectric. It opens Search from Main, types queries into its
 * SearchView, and checks the two tabs, the loading label and the result rows. Each test first
 * resets Host and stores a logged-in user through the Utility singleton, so every test starts from
 * the same login. Row clicks are checked by reading the next started activity from the Search
 * shadow, so each click is followed by exactly one such read.
 */
package com.elredex.instake.section.Search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.Host;
import com.elredex.instake.Main;
import com.elredex.instake.R;
import com.elredex.instake.section.Profile.Profile;
import com.elredex.instake.section.Tag.Tag;
import com.elredex.instake.utility.Utility;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test so that no test depends on what an earlier one left behind.
        Host.reset();
        Utility.getInstance().setUserInfo(RuntimeEnvironment.getApplication(), "1000", "demo", "7e1f3a9c0b2d");
    }

    @Test
    public void eachQueryAsksTheSiteOnlyTheNewestReplyFillsTheTabsAndRowsOpenProfileOrTag() {
        Main main = Robolectric.buildActivity(Main.class).get();
        Search.start(main);
        // Search.start only records an intent on Main's shadow; building the activity from that
        // intent gives it whatever extras start put there.
        Search search = Robolectric.buildActivity(Search.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TabLayout tabs = search.findViewById(R.id.search_tab_layout);
        assertEquals("Accounts", tabs.getTabAt(0).getText().toString());
        assertEquals("Tags", tabs.getTabAt(1).getText().toString());

        SearchView searchView = search.findViewById(R.id.search_search_view);
        // Two queries arrive back to back. Only the second one, "bo", may be shown as searching
        // and fill the list, so a late reply to "ali" must not overwrite it.
        searchView.setQuery("ali", false);
        searchView.setQuery("bo", false);
        TextView loading = search.findViewById(R.id.search_textview_loading);
        assertEquals("Searching \"bo\"", loading.getText().toString());
        // The loading label is hidden once the newest reply has been shown, and every list check
        // below waits on that.
        Host.waitFor(() -> loading.getVisibility() == View.GONE);

        RecyclerView accounts = search.findViewById(R.id.accounts_recycler_view);
        // RecyclerView children exist only after layout, and getChildAt(0) below needs them.
        Host.layout(accounts);
        // The "bo" query is expected to yield one account. Clicking it opens Profile and passes
        // that account's name in the "username" extra.
        assertEquals(1, accounts.getAdapter().getItemCount());
        accounts.getChildAt(0).performClick();
        assertEquals("bob", shadowOf(search).getNextStartedActivity().getStringExtra("username"));

        // A third query reuses the same screen. The Tags tab is selected only after its reply
        // lands, so the tag list is already filled.
        searchView.setQuery("su", false);
        Host.waitFor(() -> loading.getVisibility() == View.GONE);
        tabs.getTabAt(1).select();
        RecyclerView tags = search.findViewById(R.id.tags_recycler_view);
        Host.layout(tags);
        assertEquals(1, tags.getAdapter().getItemCount());
        View sun = tags.getChildAt(0);
        assertEquals("#sun", ((TextView) sun.findViewById(R.id.tag_item_textview_title)).getText().toString());
        sun.performClick();
        assertEquals(Tag.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedSearchScreenStillFillsItsTabs() {
        // Built without an intent from Main and then recreated, as on a configuration change. The
        // query goes into the new instance from controller.get(), not the destroyed one.
        ActivityController<Search> controller = Robolectric.buildActivity(Search.class).setup();
        controller.recreate();
        Search search = controller.get();
        ((SearchView) search.findViewById(R.id.search_search_view)).setQuery("bo", false);
        TextView loading = search.findViewById(R.id.search_textview_loading);
        Host.waitFor(() -> loading.getVisibility() == View.GONE);
        RecyclerView accounts = search.findViewById(R.id.accounts_recycler_view);
        Host.layout(accounts);
        assertEquals(1, accounts.getAdapter().getItemCount());
    }
}
