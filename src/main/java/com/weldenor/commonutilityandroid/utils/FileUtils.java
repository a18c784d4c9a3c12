/*
 * Deletes file trees depth first and copies a file or a stream into a destination file in blocks
 * of BLOCK_SIZE bytes.
 */
package com.weldenor.commonutilityandroid.utils;

import com.weldenor.commonutilityandroid.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    private static final String TAG = "FileUtils";
    public static final int BLOCK_SIZE = 65536;

    public static void recursiveDeleteFile(File file) {
        if (file.isDirectory()) {
            // list() gives null when the directory cannot be read, which is handled like an empty
            // directory.
            if (file.list() == null || file.list().length == 0) {
                file.delete();
                Log.v(TAG, "Directory is deleted : " + file.getAbsolutePath());
            } else {
                for (String temp : file.list()) {
                    File fileDelete = new File(file, temp);
                    recursiveDeleteFile(fileDelete);
                }
                // A directory is deleted only if it lists empty once its children are gone, so a
                // child that could not be deleted keeps its parents.
                if (file.list().length == 0) {
                    file.delete();
                    Log.v(TAG, "Directory is deleted : " + file.getAbsolutePath());
                }
            }
        } else {
            file.delete();
            Log.v(TAG, "File is deleted : " + file.getAbsolutePath());
        }
    }

    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        copy(in, dst);
    }

    public static void copy(InputStream in, File dst) throws IOException {
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[BLOCK_SIZE];
        int len;
        // Copies until read returns -1 at end of stream; both streams are closed here, the
        // caller's input stream included.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }
}
