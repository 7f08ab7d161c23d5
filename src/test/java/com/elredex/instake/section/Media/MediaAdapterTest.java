/*
 * Robolectric tests of MediaAdapter, which lists the download history from Utility and mixes in ad
 * rows once AdsManager has a home native ad. fillHistory appends parsed image posts to the same
 * list the adapter reads, so the counts change without the adapter being notified. bind creates
 * and binds a holder for one position directly, with no layout pass. The tests check row counts
 * and that media rows map to history items past the ad rows.
 */
package com.elredex.instake.section.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.Ads.AdsManager;
import com.elredex.instake.Host;
import com.elredex.instake.R;
import com.elredex.instake.model.MediaModel;
import com.elredex.instake.model.PostModel;
import com.elredex.instake.section.Ins.NativeViewHolder;
import com.elredex.instake.utility.Utility;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaAdapterTest {
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Field initialisers run for each test instance before setUp, so the adapter is created before
     * Host.reset runs.
     */
    private final MediaAdapter adapter = new MediaAdapter(application);
    private List<MediaModel> history;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        history = Utility.getInstance().getMediaModels(application);
    }

    /** Fills the history up to the size, item i owned by "user" + i. */
    private void fillHistory(int size) {
        // The loop starts at the current size, so repeated calls only append the missing items and
        // each owner still matches its index.
        for (int i = history.size(); i < size; i++) {
            PostModel post = new Gson().fromJson("{\"__typename\":\"GraphImage\",\"shortcode\":\"S" + i + "\","
                    + "\"display_resources\":[{\"src\":\"http://127.0.0.1/" + i + ".png\"}],\"owner\":{\"id\":\"" + i + "\",\"username\":\"user" + i + "\"}}", PostModel.class);
            history.add(new MediaModel(post));
        }
    }

    private RecyclerView.ViewHolder bind(int position) {
        // A fresh RecyclerView with a layout manager serves as the parent; the holder is created
        // for the row's view type and bound directly.
        RecyclerView parent = new RecyclerView(application);
        parent.setLayoutManager(new LinearLayoutManager(application));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private String boundUsername(int position) {
        RecyclerView.ViewHolder holder = bind(position);
        return ((TextView) holder.itemView.findViewById(R.id.media_item_textview_username)).getText().toString();
    }

    @Test
    public void withoutAdsEveryRowIsMedia() {
        // With no ad loaded, the row count equals the history size and position i shows item i.
        fillHistory(9);
        assertEquals(9, adapter.getItemCount());
        assertEquals("user1", boundUsername(1));
        assertEquals("user8", boundUsername(8));
    }

    @Test
    public void adsTakeRowOneThenEveryFifthAndMediaRowsMapPastThem() {
        AdsManager.getInstance().start(application);
        Host.waitFor(() -> AdsManager.getInstance().getHomeNativeAd() != null);
        // With an ad loaded but an empty history there are no rows at all, not even the ad.
        assertEquals(0, adapter.getItemCount());

        fillHistory(1);
        // One item gives two rows: the item at 0 and the ad at 1.
        assertEquals(2, adapter.getItemCount());
        assertTrue(bind(1) instanceof NativeViewHolder);

        fillHistory(9);
        assertEquals(12, adapter.getItemCount());
        for (int position = 0; position < 12; position++) {
            // Ad rows sit at 1, 6 and 11, and row 0 is always media, so a type that differs from
            // row 0's marks an ad.
            assertEquals("position " + position, position == 1 || position == 6 || position == 11,
                    adapter.getItemViewType(position) != adapter.getItemViewType(0));
        }
        assertEquals("user0", boundUsername(0));
        // The media index is the position minus the ads above it: row 5 has one ad above and shows
        // item 4, row 7 has two and shows item 5, and row 10 shows item 8.
        assertEquals("user4", boundUsername(5));
        assertEquals("user5", boundUsername(7));
        assertEquals("user8", boundUsername(10));
    }
}
