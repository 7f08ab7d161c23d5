/*
 * Callbacks invoked by DownloadBarHolder, one per bar button.
 */
package com.elredex.instake.section.Views;

public interface DownloadBarListener {
    void selectAll();
    void download();
    void cancel();
}
