/*
 * Downloads one URL into a file on a background task and reports each stage to a DownloadListener.
 * When the length is known up front, the file is fetched by consecutive HTTP Range requests of
 * chunkSize bytes, appended to one shared output stream, with progress after each part. With an
 * unknown length, a single request is read to the end of the stream. The streams are fields so
 * that both download and onCancelled can close them. finishDownload judges the result by the file
 * on disk and passes it, or null, to the listener.
 */
package com.weldenor.qbeecamera.activities.download;

import android.os.Build;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.tasks.MyAsyncTask;
import com.weldenor.qbeecamera.utils.MenuTintUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends MyAsyncTask {
    private DownloadListener listener;
    private String fileName;
    private String directory;
    private boolean overwrite;
    private File targetFile;
    private InputStream input;
    private OutputStream output;
    /**
     * 64 KiB copy buffer reused for every read of every part.
     */
    private byte[] buffer = new byte[64 * 1024];
    /**
     * Null means the length is unknown: no Range header, one request, no progress. Zero means an
     * empty file is created without any request.
     */
    private Long totalLength;
    private long partLength;
    /**
     * Running total of bytes written, which is also the start offset of the next Range request.
     */
    private long downloadedBytes = 0;
    private long chunkSize;
    private String sessionId;

    @Override
    protected Object doInBackground(Object[] params) {
        return download((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        finishDownload((String) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        reportProgress((Integer[]) values);
    }

    public DownloadTask(String directory, String fileName, Long length, DownloadListener listener, boolean overwrite) {
        this.directory = directory;
        this.fileName = fileName;
        this.overwrite = overwrite;
        this.totalLength = length;
        this.listener = listener;
        // The listener hears the length synchronously on the constructing thread. chunkSize stays
        // 0 when the length is null, where it is never read.
        if (length != null) {
            listener.onLengthKnown(length);
            chunkSize = computeChunkSize();
        }
        Log.d(this, "create download of file: " + fileName);
    }

    public DownloadTask setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    protected String download(String... strings) {
        Log.d(this, "execute download of file: " + fileName);
        if (!isCancelled()) {
            URL u;
            try {
                // Only the first parameter is used as the URL.
                u = new URL(strings[0]);
                prepareTargetFile();
                Log.d(this, "start download of file: " + fileName + " length: " + totalLength);

                if (totalLength == null || totalLength != 0) {
                    downloadFully(u);
                } else {
                    // For a known length of zero no request is made. Opening the stream creates
                    // the empty file, and the finally block closes it.
                    output = new FileOutputStream(targetFile);
                }

                Log.d(this, "complete download of file: " + fileName + " length: " + totalLength);
            } catch (Exception e) {
                Log.w(this, "Exception: " + e.getMessage());
                // A file cut short by the failure is not reported as downloaded.
                targetFile = null;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception e) {
                        Log.d(this, "Exception while closing output stream " + e.getMessage());
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception e) {
                        Log.d(this, "Exception while closing input stream " + e.getMessage());
                    }
                }
            }
        } else {
            Log.d(this, "download of file: " + fileName + " cancelled");
        }
        // Always null. finishDownload decides success from targetFile, not from this result.
        return null;
    }

    private long computeChunkSize() {
        // A tenth of the length clamped to 64 KiB..1 MiB, then capped at the length itself. For
        // 5,000,000 bytes this gives 500,000. For 100,000 bytes it gives 65,536. For 30,000 bytes
        // it gives 30,000, which is one request.
        final long chunkSize = Math.min(1024 * 1024, Math.max(64 * 1024, totalLength / 10));
        return Math.min(chunkSize, totalLength);
    }

    private void prepareTargetFile() {
        File photoDir = new File(directory);
        photoDir.mkdirs();

        // The directory string is joined without a separator, so it must already end with one.
        targetFile = new File(directory + fileName);

        if(!overwrite) {
            String name = fileName;
            String postfix = "";
            // Splits at the last dot, so "a.jpg" probes "a(1).jpg", "a(2).jpg" and so on. With no
            // dot, or a trailing one as in "a.", the counter goes at the end, giving "a.(1)".
            int pos = fileName.lastIndexOf(".");
            if (pos != -1 && pos != fileName.length() - 1) {
                name = fileName.substring(0, pos);
                postfix = fileName.substring(pos);
            }
            int count = 1;
            while (!overwrite && targetFile.exists()) {
                targetFile = new File(directory + name + "(" + count++ + ")" + postfix);
            }
        }
    }

    protected void downloadFully(URL u) throws Exception {
        if (!isCancelled()) {
            output = new BufferedOutputStream(new FileOutputStream(targetFile));
            // With an unknown length the loop condition fails, so exactly one part is fetched.
            // Cancellation is checked only between parts.
            do {
                downloadPart(u);
            } while (!isCancelled()
                    && totalLength != null
                    && downloadedBytes < totalLength);
        }
    }

    protected void downloadPart(URL u) throws Exception {
        if (totalLength != null) {
            // The last part shrinks to the bytes left. For 150,000 bytes with a chunk of 65,536,
            // the parts are 65,536, 65,536 and 18,928.
            partLength = Math.min(chunkSize, totalLength - downloadedBytes);
        }
        Log.d(DownloadTask.this, "download url " + u);
        HttpURLConnection conection = MenuTintUtils.getHttpConection(u);

        if (totalLength != null) {
            // The Range end is inclusive, hence the -1. The first part of 65,536 bytes asks for
            // "bytes=0-65535".
            String range = "bytes=" + downloadedBytes + '-'
                    + (downloadedBytes + partLength - 1);
            conection.setRequestProperty("Range", range);
            Log.d(DownloadTask.this, "download range: " + range);
        }
        if (this.sessionId != null) {
            conection.setRequestProperty("Cookie", "JSESSIONID=" + this.sessionId);
        }

        input = new BufferedInputStream(conection.getInputStream());
        int count;
        // downloadedBytes advances by what the server actually sends, not by partLength.
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
            downloadedBytes += count;
        }
        if (totalLength != null) {
            // Progress is published once per part, so the listener sees steps of chunkSize bytes.
            publishProgress(new Integer[]{(int) downloadedBytes});
        }
        // Flushed after each part so the file on disk grows part by part.
        output.flush();
        input.close();
        Log.d(this, "file part downloaded");
    }

    @Override
    protected void onCancelled() {
        Log.d(this, "cancel download of file: " + fileName);
        // Closing the shared streams here releases the file and connection without waiting for the
        // background copy to notice the cancellation.
        listener.onDownloadCancelled(this);
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                Log.d(this, "Exception: " + e.getMessage());
            }
        }
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                Log.d(this, "Exception: " + e.getMessage());
            }
        }
        super.onCancelled();
    }

    protected void finishDownload(String s) {
        // A null targetFile here means download failed, because its catch block cleared the field.
        if (targetFile != null && targetFile.exists()) {
            Log.d(this, "downloaded: " + targetFile.length());

            // A size that does not match the expected length is reported as null.
            if (totalLength != null && targetFile.length() != totalLength) {
                Log.d(this, "file corrupted");
                listener.onDownloadFinished(this, null);
            } else {
                // setReadable with ownerOnly false makes the file readable by every user. The call
                // is only made above API level 8.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    targetFile.setReadable(true, false);
                }
                listener.onDownloadFinished(this, targetFile);
            }
        } else {
            Log.d(this, "file not exists");
            listener.onDownloadFinished(this, null);
        }
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onDownloadStart();
    }

    /**
     * The listener receives only the first value, which is the cumulative byte count.
     */
    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
        listener.onProgress(values[0]);
    }
}
