/*
 * A plain snapshot of one download's bytes so far, its total bytes and its DownloadManager status
 * code.
 */
package com.elredex.tools.download;

import java.io.Serializable;

public class CKDownloadStatusModel implements Serializable {
    public long downloadBytes;
    public long totalBytes;
    public int status;

    public CKDownloadStatusModel(long downloadBytes, long totalBytes, int status) {
        this.downloadBytes = downloadBytes;
        this.totalBytes = totalBytes;
        this.status = status;
    }
}
