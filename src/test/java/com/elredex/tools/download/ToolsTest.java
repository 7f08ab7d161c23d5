/*
 * Checks two download helpers against Robolectric's platform shadows. CKDownloadManager queues
 * files with the system DownloadManager, and Utility's saveImage and saveVideo copy files into the
 * media store. MediaProvider is registered under the media store authority; it keeps each inserted
 * row in a list and backs each row with a cache file. That lets the tests read back both the
 * columns and the bytes written.
 */
package com.elredex.tools.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.elredex.instake.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void downloadManagerQueuesReportsStatusAndStops() {
        CKDownloadManager manager = CKDownloadManager.getInstance();
        // With a null third argument, the title and file name come from the last URL segment, and
        // the file goes to the app's external Downloads directory.
        long id = manager.download(application, "http://127.0.0.1/media/clip.mp4", null);
        DownloadManager.Request request = shadowOf((DownloadManager) application.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        assertEquals("clip.mp4", shadowOf(request).getTitle().toString());
        assertEquals(Uri.fromFile(new File(application.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "clip.mp4")), shadowOf(request).getDestination());

        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        // Status is read back from the system DownloadManager, so a change made there shows up in
        // the result.
        assertEquals(DownloadManager.STATUS_RUNNING, manager.getDownloadStatus(application, id).status);

        manager.stop(application, id);
        // After stop, the id is no longer known and getDownloadStatus returns null.
        assertNull(manager.getDownloadStatus(application, id));
    }

    @Test
    public void savedImagesAndVideosAreCopiedIntoTheMediaStore() throws Exception {
        // Registers MediaProvider under the media store authority, so inserts through the content
        // resolver reach it.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File image = new File(application.getCacheDir(), "photo.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        Utility.getInstance().saveImage(application, image, "photo.png", "InsTake");
        // The last saveImage argument becomes a folder under Pictures in RELATIVE_PATH.
        assertEquals("Pictures/InsTake", media.rows.get(0).getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(media.file(0).toPath()));

        // saveVideo takes no file argument. The test puts its input at Movies/Folder/Myvideo under
        // external files, and the bytes expected in the store show that this is the file it reads.
        File movies = new File(application.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Folder");
        movies.mkdirs();
        Files.write(new File(movies, "Myvideo").toPath(), new byte[]{4, 5});
        Utility.getInstance().saveVideo(application);
        assertEquals("video/mp4", media.rows.get(1).getAsString(MediaStore.Video.VideoColumns.MIME_TYPE));
        // IS_PENDING is expected to end at 0, so the row is updated again after the bytes are
        // written.
        assertEquals(0, (int) media.rows.get(1).getAsInteger(MediaStore.Video.VideoColumns.IS_PENDING));
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(media.file(1).toPath()));
    }

    /** The host's part: a media store, which Robolectric lacks, keeping rows and their files. */
    public static class MediaProvider extends ContentProvider {
        /**
         * A row's index also serves as its id in the URI returned by insert, so update and
         * openFile find rows by parsing the last path segment.
         */
        final List<ContentValues> rows = new ArrayList<>();

        File file(int row) {
            // One file per row in the cache directory, named after the row index.
            return new File(getContext().getCacheDir(), "media-" + row);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            // The first insert returns a URI ending in 0 and the second one ending in 1, matching
            // rows.get(0) and rows.get(1) in the test.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size() - 1));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Merges the new columns into the stored row and always reports one row changed.
            rows.get(Integer.parseInt(uri.getLastPathSegment())).putAll(values);
            return 1;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-write, created if missing and truncated, so each write replaces the
            // row's bytes.
            return ParcelFileDescriptor.open(file(Integer.parseInt(uri.getLastPathSegment())),
                    ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
