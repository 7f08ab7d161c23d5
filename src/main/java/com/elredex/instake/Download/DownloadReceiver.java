/*
 * Passes the download id from each DownloadManager completion broadcast to the shared download
 * queue. If the broadcast has no id, it passes -1.
 */
package com.elredex.instake.Download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long requestId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        InsDownloadManager.getInstance().downloadComplete(context, requestId);
    }
}
