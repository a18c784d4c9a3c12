/*
 * Process-wide singleton that gives static access to the application context, a Handler, the
 * current activity and common resource lookups. BaseApplication.onCreate calls init, which stores
 * the application, its application context and a Handler created on that thread. Every static
 * accessor then reaches this state through getInstance. Context-based lookups pass through
 * checkContext, which throws IllegalStateException before init; the Handler-based methods also
 * depend on init having run. The current activity comes from BaseApplication, so
 * getCurrentActivity and getLayoutInflater depend on some activity having been set there.
 */
package com.weldenor.commonutilityandroid.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import java.util.Locale;

@SuppressWarnings("ALL")
public class AppHolder {

    /**
     * Created lazily on the first getInstance call; the private constructor leaves all fields null
     * until init.
     */
    protected static AppHolder instance;
    protected Context context;
    protected Handler handler;
    protected BaseApplication app;

    private AppHolder() {

    }

    public static AppHolder getInstance() {
        if (instance == null) {
            instance = new AppHolder();
        }
        return instance;
    }

    public static Context getContext() {
        return getInstance().checkContext();
    }

    /**
     * Ignores null or empty text. The toast is built inside a Runnable posted to the Handler, so
     * callers on any thread have it shown on the Handler's thread. It is centered while keeping
     * its default x and y offsets.
     */
    public static void showToast(final CharSequence message) {
        if (message != null && message.length() > 0) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast tMain = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
                    tMain.setGravity(Gravity.CENTER, tMain.getXOffset(),
                            tMain.getYOffset());
                    tMain.show();
                }
            });
        }
    }


    public static BaseApplication getApp() {
        return getInstance().app;
    }

    /**
     * Returns whatever BaseApplication last stored, which is null when no activity is set.
     */
    public static Activity getCurrentActivity() {
        return getApp().getCurrentContext();
    }

    public static LayoutInflater getLayoutInflater() {
        return getCurrentActivity().getLayoutInflater();
    }

    public static ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    public static Resources getResources() {
        return getInstance().checkContext().getResources();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public static String getString(int resourceId) {
        return getResources().getString(resourceId);
    }

    public static String[] getStringArray(int resourceId) {
        return getResources().getStringArray(resourceId);
    }

    public static boolean getBoolean(int resourceId) {
        return getResources().getBoolean(resourceId);
    }

    public static float getDimension(int resourceId) {
        return getResources().getDimension(resourceId);
    }

    public static Drawable getDrawable(int resId) {
        return (AppCompatDrawableManager.get().getDrawable(getInstance().checkContext(), resId));
    }

    public static int getColor(int resourceId) {
        return ContextCompat.getColor(getInstance().checkContext(), resourceId);
    }

    public static void runOnUiThread(Runnable runnable) {
        getInstance().handler.post(runnable);
    }

    public static void runOnUiThread(Runnable runnable, long delay) {
        getInstance().handler.postDelayed(runnable, delay);
    }

    public static void removeCallbacks(Runnable runnable) {
        getInstance().handler.removeCallbacks(runnable);
    }

    public static void showToast(int resourceId) {
        showToast(getResources().getString(resourceId));
    }

    public static Handler getHandler() {
        return getInstance().handler;
    }

    public void init(BaseApplication app) {
        this.app = app;
        context = app.getApplicationContext();
        // The no-argument Handler binds to the looper of the calling thread; when init runs from
        // Application.onCreate, that is the main thread.
        handler = new Handler();
    }

    private Context checkContext() {
        if (context == null) {
            throw new IllegalStateException("Context is not initialized, use init() first");
        }
        return context;
    }

    /**
     * Reads versionName for the app's own package; if the lookup throws NameNotFoundException, the
     * trace is printed and null is returned.
     */
    public static String getAppVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getApp().getPackageManager().getPackageInfo(getApp().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo != null) {
            return pInfo.versionName;
        } else {
            return null;
        }
    }

    /**
     * Keeps the default locale's language only when it is en, fr, it or de; any other, such as es,
     * falls back to en.
     */
    public static String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (language.equals("en") || language.equals("fr") || language.equals("it") || language.equals("de")) {
            return language;
        } else {
            return "en";
        }
    }

    /**
     * Resolves the string resource named application_label in the app's package at runtime. If it
     * is absent, getIdentifier yields 0 and getString then throws Resources.NotFoundException.
     */
    public static String getAppName(){
        final int stringId = getResources().getIdentifier("application_label", "string", getApp().getPackageName());
        return getResources().getString(stringId);
    }
}
