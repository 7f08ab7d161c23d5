/*
 * Robolectric tests of the Saved screen for a logged-in viewer. setUp starts Saved from Main and
 * builds it from Main's started intent. It then waits for the first page of 24 saved posts with
 * the refresh layout idle and lays the grid out. One test pages further and follows a tap through
 * fetching the post into the Post screen and its sheet. The other test drives download mode's
 * cancel, select-all and download.
 */
package com.elredex.instake.section.Saved;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elredex.instake.Host;
import com.elredex.instake.Main;
import com.elredex.instake.R;
import com.elredex.instake.model.MediaModel;
import com.elredex.instake.section.Post.Post;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private Saved saved;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // Storage access is granted before anything runs, because the download test adds posts to
        // the history.
        Host.allowStorage();
        Utility.getInstance().setUserInfo(application, "1000", "demo", "7e1f3a9c0b2d");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Saved.start(main);
        // Saved.start launches from Main, so the intent comes from Main's shadow.
        saved = Robolectric.buildActivity(Saved.class, shadowOf(main).getNextStartedActivity()).setup().get();
        grid = saved.findViewById(R.id.saved_recycler_view);
        SmartRefreshLayout refreshLayout = saved.findViewById(R.id.saved_refresh_layout);
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 24 && refreshLayout.getState() == RefreshState.None);
        Host.layout(grid);
    }

    @Test
    public void savedGridPagesAndATapFetchesThePostAndOpensIt() {
        ((SmartRefreshLayout) saved.findViewById(R.id.saved_refresh_layout)).autoLoadMore();
        // The second page is short: 3 more posts, 27 in all.
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 27);

        // A tap fetches the post first and only then starts Post, so the test waits for the start
        // before taking the intent.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.waitFor(() -> shadowOf(application).peekNextStartedActivity() != null);
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(Post.class.getName(), intent.getComponent().getClassName());

        Post post = Robolectric.buildActivity(Post.class, intent).setup().get();
        // Post shows the fetched post under the posts title, starting on the first of its three
        // media, and its own sheet's copy_tag puts each tag on its own line.
        assertEquals(post.getString(R.string.posts), ((TextView) post.findViewById(R.id.toolbar_textview_title)).getText().toString());
        assertEquals("1/3", ((TextView) post.findViewById(R.id.post_item_textview_page)).getText().toString());
        post.findViewById(R.id.toolbar_button_right).performClick();
        Host.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), post.getString(R.string.copy_tag));
        ClipboardManager clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#sun\n#trip\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void downloadModeSelectsAllAndQueuesThemOrCancels() {
        View downloadBar = saved.findViewById(R.id.saved_download_bar);
        saved.findViewById(R.id.toolbar_button_right).performClick();
        assertEquals(View.VISIBLE, downloadBar.getVisibility());
        // Cancel hides the bar without having selected anything.
        downloadBar.findViewById(R.id.download_bar_button_cancel).performClick();
        assertEquals(View.GONE, downloadBar.getVisibility());

        saved.findViewById(R.id.toolbar_button_right).performClick();
        // Select-all followed by download queues every loaded post, so all 24 first-page posts
        // reach the history.
        downloadBar.findViewById(R.id.download_bar_button_select_all).performClick();
        Host.layout(grid);
        downloadBar.findViewById(R.id.download_bar_button_download).performClick();
        List<MediaModel> history = Utility.getInstance().getMediaModels(saved);
        Host.waitFor(() -> history.size() == 24);
    }
}
