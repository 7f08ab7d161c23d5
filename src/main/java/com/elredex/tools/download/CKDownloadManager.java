/*
 * Wraps the system DownloadManager in one shared instance that queues, removes and queries
 * downloads by id. Each public method first calls setup, which gets the service from the first
 * Context it is given and keeps it for later calls. download returns the id the system assigns,
 * and stop and getDownloadStatus take that id. Status comes back as a CKDownloadStatusModel, or as
 * null once the id has no row.
 */
package com.elredex.tools.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

public class CKDownloadManager {
    private static final CKDownloadManager ourInstance = new CKDownloadManager();

    public static CKDownloadManager getInstance() {
        return ourInstance;
    }

    private DownloadManager downloadManager;
    private CKDownloadManager() {

    }

    /**
     * Every use of downloadManager must come after this call. Once the service is cached, any
     * later Context is ignored here.
     */
    private void setup(Context context) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
    }

    public long download(Context context, String urlString, String directory) {
        setup(context);
        Uri uri = Uri.parse(urlString);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The title and the saved file name both come from the last path segment, e.g.
        // ".../files/report.pdf" gives "report.pdf".
        request.setTitle(uri.getLastPathSegment());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());

        //Restrict the types of networks over which this download may proceed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);

        // This call replaces the mobile-only mask set just above, so the download may run over
        // mobile or Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        request.setAllowedOverMetered(true);

        request.setAllowedOverRoaming(true);

        return downloadManager.enqueue(request);
    }

    public void stop(Context context, long downloadId) {
        setup(context);
        downloadManager.remove(downloadId);
    }

    public CKDownloadStatusModel getDownloadStatus(Context context, long downloadId) {
        setup(context);
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = downloadManager.query(query.setFilterById(downloadId));
        // An id with no row, for example one already passed to stop, gives null. The cursor is
        // closed on both paths.
        if (cursor != null && cursor.moveToFirst()) {
            long downloadBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            cursor.close();
            return new CKDownloadStatusModel(downloadBytes, totalBytes, status);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }
}
