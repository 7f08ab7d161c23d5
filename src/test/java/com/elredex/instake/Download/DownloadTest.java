/*
 * Robolectric tests of the app's download queue, driven through the shadow DownloadManager. Each
 * test launches Main and resolves a three-item post from the local SiteServer, which enqueues its
 * first item. A download's end is faked by setting the shadow request's status and then sending
 * ACTION_DOWNLOAD_COMPLETE. Host.reset gives every test fresh singletons, and the extra enqueue in
 * setUp shifts the app's ids to start at 1, which requests() accounts for.
 */
package com.elredex.instake.Download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final DownloadManager downloadManager = (DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE);

    @Before
    public void setUp() throws Exception {
        Host.reset();
        Host.allowStorage();
        // A device's download ids start at 1, Robolectric's at 0, which the app reads as "not
        // enqueued": another app's download takes id 0.
        downloadManager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other")));
    }

    /**
     * Counts only the app's own requests: the one enqueued in setUp is subtracted, so a test that
     * enqueues nothing sees 0.
     */
    private int requests() {
        return shadowOf(downloadManager).getRequestCount() - 1;
    }

    /** Launches the app and resolves a copied three-item post, which queues its first item. */
    private MediaModel launchAndQueueSidecar() {
        // Waits inside Host.resolve until the history holds one entry, so the first child's
        // requestId is already set when this returns.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        return Host.resolve(main, "https://www.instagram.com/p/BOBSIDE1/", 1).get(0);
    }

    private void finish(long requestId, int status) {
        // The status must be set before the broadcast, because the app's receiver reads it when
        // handling the broadcast. Host.waitFor with an always-true condition runs the main looper
        // for one 10 ms step, so the handling, including any enqueue of the next item, happens
        // before the caller asserts.
        shadowOf(shadowOf(downloadManager).getRequest(requestId)).setStatus(status);
        application.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, requestId));
        Host.waitFor(() -> true);
    }

    private ShadowDownloadManager.ShadowRequest request(long requestId) {
        return shadowOf(shadowOf(downloadManager).getRequest(requestId));
    }

    @Test
    public void queueRunsOneAtATimeMarksDoneDropsFailedAndStartsNext() {
        MediaModel media = launchAndQueueSidecar();
        List<ChildModel> children = media.childModels;
        // Only the first of the three children is enqueued; the other two wait their turn.
        assertEquals(1, requests());
        assertEquals(children.get(0).getDownloadUrl(), request(children.get(0).requestId).getUri().toString());

        // A success marks the first child done and enqueues the second, which takes the count from
        // 1 to 2.
        finish(children.get(0).requestId, DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(children.get(0).isDownload);
        assertEquals(2, requests());

        // A failed item stays not downloaded but still lets the queue move on: the third child is
        // enqueued, making 3.
        finish(children.get(1).requestId, DownloadManager.STATUS_FAILED);
        assertFalse(children.get(1).isDownload);
        assertEquals(3, requests());
        assertEquals(children.get(2).getDownloadUrl(), request(children.get(2).requestId).getUri().toString());
    }

    @Test
    public void restartRequeuesPendingItemsKeepsRunningOneAndMarksFinishedOnesDone() throws Exception {
        long first = launchAndQueueSidecar().childModels.get(0).requestId;

        // First restart, with the first download still running. A fresh Main after reset must not
        // enqueue it again, so the count stays at 1.
        request(first).setStatus(DownloadManager.STATUS_RUNNING);
        Host.reset();
        Robolectric.buildActivity(Main.class).setup();
        assertEquals(1, requests());

        // Second restart, after that download finished. The new launch marks it done and enqueues
        // the next pending child.
        request(first).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Host.reset();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // reset cleared the singletons, so these models are the ones the new launch loaded, not
        // the objects from the first launch.
        List<ChildModel> children = Utility.getInstance().getMediaModels(main).get(0).childModels;
        assertTrue(children.get(0).isDownload);
        assertEquals(2, requests());
        assertEquals(children.get(1).getDownloadUrl(), request(children.get(1).requestId).getUri().toString());
    }

    @Test
    public void profilePhotoDownloadsBesideTheQueueAndToastsWhenDone() {
        MediaModel media = launchAndQueueSidecar();
        // The profile photo is enqueued at once even though a queue item is still running, giving
        // the second request.
        InsDownloadManager.getInstance().downloadHeader(Utility.siteUrl() + "/media/pic_bob_hd.png");
        assertEquals(2, requests());

        // The photo's id is the first child's plus one because it was the next enqueue. Finishing
        // it shows the toast but does not mark the queue item done or start another request, so
        // the count stays at 2.
        finish(media.childModels.get(0).requestId + 1, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(application.getString(R.string.profile_photo_download_succeed), ShadowToast.getTextOfLatestToast());
        assertFalse(media.childModels.get(0).isDownload);
        assertEquals(2, requests());
    }
}
