package com.elredex.instake.section.Home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.elredex.instake.Main;
import com.elredex.instake.R;
import com.elredex.instake.Host;
import com.elredex.instake.model.MediaModel;
import com.elredex.instake.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.reset();
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private Main launchWithClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    @Test
    public void copiedPostLinkIsResolvedAddedOnTopAndQueued() {
        Main main = launchWithClipboard("https://www.instagram.com/p/BOBSIDE1/?utm_source=ig_web_copy_link");
        main.findViewById(R.id.home_button_download).performClick();

        List<MediaModel> history = Utility.getInstance().getMediaModels(main);
        Host.waitFor(() -> history.size() == 1);
        assertEquals("BOBSIDE1", history.get(0).shortcode);
        assertEquals("bob", history.get(0).user.username);
        assertEquals(3, history.get(0).childModels.size());
        DownloadManager downloadManager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
    }
}
