/*
 * Empty EventBus marker, posted after a queued item downloads successfully.
 */
package com.elredex.instake.Download;

public class DownloadCompleteEvent {
    public DownloadCompleteEvent() {
    }
}
