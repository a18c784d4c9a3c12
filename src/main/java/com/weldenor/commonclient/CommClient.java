/*
 * Wraps the native client library for Java callers. The static initializer makes sure the shared
 * libraries are loaded once before any native method of this class can run. Constant holds
 * configuration key strings, and InternetConnectionType maps connection kinds to display labels.
 * initCACertificatePath copies the bundled CA certificate resource into app-private storage and
 * then passes that file's path to native code.
 */
package com.weldenor.commonclient;

import android.content.Context;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.log.LogAppenderInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommClient {

    static {
        // Runs when the class is first used, so the native libraries are in the process before any
        // native method here is called; without them such a call fails with UnsatisfiedLinkError.
        LibrariesLoader.get(); // eager loading
    }

    public static class Constant {
		public static final String SKIP_CERTIFICATE_CHECK = "skipsslcertcheck";
		public static final String INTERNET_CONNECTION = "inet-connection";
		public static final String CA_CERTIFICATE = "cacertificate";
        public static final String USER_AGENT = "user-agent";
        public static final String DLNA_PATH = "dlna.path";
    }

    public enum InternetConnectionType {

        WIFI("WIFI"), GSM("GSM"), GSM_3G("GSM 3G"), GSM_4G("GSM 4G"), UNKNOWN("");

        private String name;

        private InternetConnectionType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Returns the label passed to the constructor, so GSM_3G prints as "GSM 3G" rather
            // than its constant name.
            return name;
        }

    }

    public static native void setLoggingConfig(String config);
    
    public static native void setLoggingCallback(LogAppenderInterface appender);
	
	public static native void setUserAgent(String userAgent);

	public static native void setProperty(String property, String value);

    public static native void setDLNAControlPath(String path);

    public static native void start();

    private static native void stop();

    public static native String getVersion();

    private static native void setCACertificatePath(String path);

    public static void initCACertificatePath(Context context) throws IOException {
        InputStream is = context.getResources().openRawResource(R.raw.cacerts);
        String certPath = context.getFilesDir().getAbsolutePath() + "/cacert.pem";
        OutputStream os = null;
        try {
            // FileOutputStream truncates an existing file, so each call rewrites the whole copy
            // from the resource.
            os = new FileOutputStream(certPath);
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 only at end of stream, and only len bytes are written on each pass,
            // so a 10000-byte resource goes out as 4096, 4096 and 1808 bytes.
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } finally {
            // Both streams are closed, also when the copy fails.
            is.close();
            if (os != null) {
                os.close();
            }
        }
        // Reached only after this call's copy has completed, because any exception in the loop or
        // in closing propagates out first.
        setCACertificatePath(certPath);
    }

    static class LibrariesLoader {
        private static LibrariesLoader instance = null;

        private LibrariesLoader() {
        	System.loadLibrary("c++_shared");
        	System.loadLibrary("ffmpeg-hm");
            System.loadLibrary("CommClientJNI");

            Log.d(this, "libraries loaded");
        }

        /**
         * The method is synchronized and checks for null, so the constructor, and with it each
         * System.loadLibrary call, runs at most once even when several threads arrive together.
         */
        static synchronized LibrariesLoader get() {
            if (instance == null) {
                instance = new LibrariesLoader();
            }
            return instance;
        }
    }
}
