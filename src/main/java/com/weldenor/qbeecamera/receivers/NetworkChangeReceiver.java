/*
 * On each connectivity broadcast, onReceive reads the active network, stores whether it is
 * connected in a static flag, classifies the network with getNetworkType and passes the result to
 * the application object. The flag is static, so every instance and every caller of
 * isNetworkAvailable sees the result of the latest broadcast.
 */
package com.weldenor.qbeecamera.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.qbeecamera.utils.AppAccessor;

/**
 * Listens for connectivity changes (registered by the application for CONNECTIVITY_ACTION). It
 * keeps the availability flag, reports the network type to the application and broadcasts
 * "internetDisconnected" when the connection is lost.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public enum NetworkType {
        WIFI, GSM, GSM_3G, GSM_4G, UNKNOWN
    }

    /**
     * Assumed available until the first connectivity broadcast says otherwise.
     */
    private static boolean networkAvailable = true;

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network are both treated as
        // unavailable.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        networkAvailable = info != null && info.isConnected();
        // The network is classified only when connected, so getNetworkType never receives null;
        // for example, with no active network this reports available=false and type=UNKNOWN.
        NetworkType type = networkAvailable ? getNetworkType(info) : NetworkType.UNKNOWN;
        Log.d(this, "network changed available=" + networkAvailable + " type=" + type);

        // This runs on every broadcast, disconnects included, so the application's type is reset
        // to UNKNOWN when the connection drops.
        AppAccessor.getApp().setConnectionType(type);
        if (!networkAvailable) {
            Intent disconnected = new Intent("com.weldenor.qbeecamera.internetDisconnected");
            // setPackage limits delivery of the broadcast to this app's own receivers.
            disconnected.setPackage(context.getPackageName());
            context.sendBroadcast(disconnected);
        }
    }

    /**
     * Wi-Fi is checked first, and any other non-mobile type gives UNKNOWN. Mobile networks are
     * split by subtype: LTE gives GSM_4G, the listed subtypes give GSM_3G, and any other subtype
     * falls through to GSM; for example, TYPE_MOBILE with NETWORK_TYPE_HSPAP gives GSM_3G.
     */
    private static NetworkType getNetworkType(NetworkInfo info) {
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.GSM_4G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetworkType.GSM_3G;
            default:
                return NetworkType.GSM;
        }
    }
}
