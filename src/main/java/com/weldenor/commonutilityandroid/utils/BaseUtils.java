/*
 * Mixed helpers for views, networking, files, memory and addresses. The Apache HttpClient and the
 * HttpURLConnection built here both connect without a proxy and send the same User-Agent. The file
 * helpers count the activities that can view or share a file by its MIME type. formatIpAddress
 * turns an int whose lowest byte is the first octet into dotted text by way of reverse.
 */
package com.weldenor.commonutilityandroid.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.MimeTypeMap;

import com.weldenor.core.util.MapUtils;
import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.log.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class BaseUtils extends MapUtils {
    private static final String TAG = "BaseUtils ";
    private static final String USER_AGENT = "RemoteNAS";

    /**
     * Tag set on the switch that prepareMasterSwitchToolbar adds, so the switch can be found again
     * with findViewWithTag.
     */
    public static final Object MASTER_SWITCH_TAG = "master_switch";

    /**
     * Moves v to index 0 of its parent, drawn first and so behind its siblings, by sending the
     * first child to the end once for each child before v. Example: [a, b, v, c] becomes [b, v, c,
     * a], then [v, c, a, b].
     */
    public static void moveToBack(View v) {
        ViewGroup parent = ((ViewGroup) v.getParent());
        int index = parent.indexOfChild(v);
        for (int i = 0; i < index; i++) {
            parent.bringChildToFront(parent.getChildAt(0));
        }
    }

    public static DefaultHttpClient getHttpClient(int timeOut, boolean expectContinue) {
        HttpParams params;
        DefaultHttpClient client = new DefaultHttpClient();
        params = client.getParams();

        params.setParameter(CoreProtocolPNames.USER_AGENT, USER_AGENT);
        // NO_HOST as the default proxy makes HttpClient connect directly, matching Proxy.NO_PROXY
        // in getHttpConection.
        params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(ConnRouteParams.NO_HOST));
        // timeOut is in milliseconds and bounds both connecting and waiting for data.
        HttpConnectionParams.setConnectionTimeout(params, timeOut);
        HttpConnectionParams.setSoTimeout(params, timeOut);
        HttpProtocolParams.setUseExpectContinue(params, expectContinue);
        client.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
            @Override
            public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
                Log.w(TAG, "RetryHandlerException: " + exception.getMessage() + ", " + executionCount + ", " + context);
                // Gives up once executionCount reaches 5; below that only timeouts, missing
                // responses and protocol errors are retried, and any other IOException fails at
                // once.
                if (executionCount >= 5) {
                    return false;
                }
                if (exception instanceof SocketTimeoutException ||
                        exception instanceof NoHttpResponseException ||
                        exception instanceof ClientProtocolException) {
                    return true;
                }
                return false;
            }
        });
        return client;
    }

    public static HttpURLConnection getHttpConection(URL url) throws IOException {
        HttpURLConnection httpcon = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
        httpcon.setRequestProperty("User-Agent", USER_AGENT);

        return httpcon;
    }

    public static int getNumberOfOptionsToOpenTheFile(Context context, String url, boolean forShared) {
        PackageManager pm = context.getPackageManager();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(url);
        Intent intent;
        if (mimeType == null) {
            mimeType = "*/*";
            intent = new Intent(Intent.ACTION_SEND);
        } else {
            if (forShared) {
                intent = new Intent(Intent.ACTION_SEND);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
            }
        }
        intent.setType(mimeType);
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, the ones
        // startActivity could choose for this intent.
        List<ResolveInfo> availableViewers = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return availableViewers.size();
    }

    public static boolean canDisplayFile(Context context, String url, boolean forShared) {
        int count = getNumberOfOptionsToOpenTheFile(context, url, forShared);
        return (count > 0);
    }

    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableRAM() {
        MemoryInfo mi = new MemoryInfo();
        ActivityManager activityManager = (ActivityManager) AppHolder.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Reports half of the memory the system currently lists as available.
        return mi.availMem / 2;
    }

    public static SwitchCompat prepareMasterSwitchToolbar(Activity activity, Toolbar toolbar) {
        SwitchCompat masterSwitch = new SwitchCompat(activity);
        // The 20 px right padding keeps the switch clear of the toolbar edge; the layout params
        // put it at the right, vertically centred.
        masterSwitch.setPadding(0, 0, 20, 0);
        masterSwitch.setTag(MASTER_SWITCH_TAG);

        Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        toolbar.addView(masterSwitch, params);

        return masterSwitch;
    }

    /**
     * Reverses in place by swapping from both ends inward; null and arrays of length 0 or 1 stay
     * as they are.
     */
    public static void reverse(byte[] array) {
        if (array != null) {
            int i = 0;
            int j = array.length - 1;
            byte tmp;

            while (j > i) {
                tmp = array[j];
                array[j] = array[i];
                array[i] = tmp;
                j--;
                i++;
            }
        }
    }

    public static String formatIpAddress(int ipAddress) {
        String result = null;
        try {
            byte[] octets = ByteBuffer.allocate(4).putInt(ipAddress).array();
            reverse(octets);

            InetAddress address = InetAddress.getByAddress(octets);
            result = address.getHostAddress();
        } catch (UnknownHostException e) {
            Log.d(TAG, e);
        }

        return result;
    }

    public static void removeViewParent(View view) {
        if (view == null) return;

        ViewParent vp = view.getParent();
        // Detaching lets the view be added to another parent; the parent is assumed to be a
        // ViewGroup.
        if (vp != null) {
            Log.i(TAG, "Will call removeView...");
            ((ViewGroup)vp).removeView(view);
        }
    }


}
