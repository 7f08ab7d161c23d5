/*
 * Exercises the story viewer with a regular story and with a highlight, both parsed by Gson from
 * the shared ITEMS JSON of one image and one video. Each test hands a model to StoryDetail.start
 * on Main, then builds the viewer from the intent Main recorded. The checks cover the header text,
 * the page counter, opening the owner's profile, downloading into history and closing.
 */
package com.elredex.instake.section.StoryDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.elredex.instake.Host;
import com.elredex.instake.Main;
import com.elredex.instake.R;
import com.elredex.instake.model.HighlightStoryModel;
import com.elredex.instake.model.MediaModel;
import com.elredex.instake.model.StoryModel;
import com.elredex.instake.section.Profile.Profile;
import com.elredex.instake.utility.Utility;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoryDetailTest {
    /**
     * Two items, so the page label reads 1/2 on the first one. The video lists a 960-high and a
     * 1920-high rendition, and the download is expected to pick the 1920 one, the larger
     * config_height.
     */
    private static final String ITEMS = "\"items\":["
            + "{\"__typename\":\"GraphStoryImage\",\"dimensions\":{\"height\":1920,\"width\":1080},\"display_resources\":[{\"src\":\"http://127.0.0.1/s1.png\",\"config_height\":1920}]},"
            + "{\"__typename\":\"GraphStoryVideo\",\"is_video\":true,\"dimensions\":{\"height\":1920,\"width\":1080},\"display_resources\":[{\"src\":\"http://127.0.0.1/s2.png\",\"config_height\":1920}],"
            + "\"video_resources\":[{\"src\":\"http://127.0.0.1/s2_540.mp4\",\"config_height\":960},{\"src\":\"http://127.0.0.1/s2_1080.mp4\",\"config_height\":1920}]}]";
    private final Application application = RuntimeEnvironment.getApplication();
    private Main main;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.allowStorage();
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    private StoryDetail open() {
        return Robolectric.buildActivity(StoryDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(StoryDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void storyShowsItsOwnerAndPagesAndDownloadsEveryItemThenCloses() {
        // A story names its owner under "user", while a highlight uses "owner"; each JSON follows
        // its own model's field names.
        StoryModel story = new Gson().fromJson("{\"id\":\"1001\",\"user\":{\"id\":\"1001\",\"username\":\"alice\"}," + ITEMS + "}", StoryModel.class);
        // The last argument is false for a story and true for a highlight.
        StoryDetail.start(main, story, false);
        StoryDetail detail = open();
        assertEquals("alice", text(detail, R.id.story_detail_textview_username));
        assertEquals("1/2", text(detail, R.id.story_detail_textview_page));

        detail.findViewById(R.id.story_detail_textview_username).performClick();
        assertEquals(Profile.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Download is found by its label anywhere in the window's decor view rather than by an id.
        Host.click(detail.getWindow().getDecorView(), detail.getString(R.string.download));
        List<MediaModel> history = Utility.getInstance().getMediaModels(detail);
        // The newest history entry is this story, flagged isStory. Child 1 is the video, and its
        // download URL is the 1920-high file.
        assertTrue(history.get(0).isStory);
        assertEquals("http://127.0.0.1/s2_1080.mp4", history.get(0).childModels.get(1).getDownloadUrl());

        Host.click(detail.getWindow().getDecorView(), detail.getString(R.string.close));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void highlightShowsItsTitleAndItsHeaderGoesBack() {
        HighlightStoryModel highlight = new Gson().fromJson("{\"id\":\"17840000000000002\",\"title\":\"Food\",\"owner\":{\"id\":\"1001\",\"username\":\"alice\"}," + ITEMS + "}", HighlightStoryModel.class);
        StoryDetail.start(main, highlight, true);
        StoryDetail detail = open();
        // For a highlight, the header shows its title where a story shows the owner's username.
        assertEquals("Food", text(detail, R.id.story_detail_textview_username));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.story_detail_textview_page).getVisibility());
        detail.findViewById(R.id.story_detail_imageview_header).performClick();
        assertTrue(detail.isFinishing());
    }
}
