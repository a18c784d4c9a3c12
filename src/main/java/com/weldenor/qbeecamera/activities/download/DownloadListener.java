/*
 * Callbacks through which a DownloadTask reports start, known length, byte progress, cancellation
 * and the finished file or null.
 */
package com.weldenor.qbeecamera.activities.download;

import java.io.File;

public interface DownloadListener {
    void onDownloadCancelled(DownloadTask task);

    void onDownloadFinished(DownloadTask task, File targetFile);

    void onDownloadStart();

    void onProgress(Integer value);

    void onLengthKnown(long length);
}
