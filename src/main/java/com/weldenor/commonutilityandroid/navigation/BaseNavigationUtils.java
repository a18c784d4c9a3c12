package com.weldenor.commonutilityandroid.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.webkit.MimeTypeMap;

import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.datamanager.BaseDataManager;
import com.weldenor.commonutilityandroid.log.Log;

/**
 * A class that can be used for navigation between differents activities.
 */
public abstract class BaseNavigationUtils {

    private static final String TAG = "AbstractNavigationUtils";


    /**
     * Replace the current activity with another activity.
     *
     * @param targetClass The target where the user should be navigated.
     */
    public static void changeActivity(Class<?> targetClass) {
        // Like every method here that starts an activity, this does nothing when AppHolder has no
        // current activity.
        Activity context = AppHolder.getCurrentActivity();
        if (context != null) {
            Intent intent = new Intent(context, targetClass);
            context.startActivity(intent);
        }
    }

    /**
     * Replace the current activity with another activity.
     *
     * @param targetClass The target where the user should be navigated.
     * @param extras      The bundle of data which is passed to the target activity.
     */
    public static void changeActivity(Class<?> targetClass, Bundle extras) {

        Activity context = AppHolder.getCurrentActivity();
        if (context != null) {
            Intent intent = new Intent(context, targetClass);
            intent.putExtras(extras);
            context.startActivity(intent);
        }
    }

    /**
     * Replace the current activity with another activity and remove all activity from the back stack.
     *
     * @param targetClass The target where the user should be navigated.
     */
    public static void changeActivityClearAll(Class<?> targetClass) {
        changeActivityAndFinish(targetClass, true, false);
    }

    /**
     * Replace the current activity with another activity.
     *
     * @param targetClass The target where the user should be navigated.
     */
    public static void changeActivityClearTop(Class<?> targetClass) {
        changeActivityAndFinish(targetClass, false, true);
    }

    /**
     * Replace the current activity with another activity and finish the current activity.
     *
     * @param targetClass The target where the user should be navigated.
     */
    public static void changeActivityAndFinish(Class<?> targetClass) {
        changeActivityAndFinish(targetClass, false, false);
    }

    /**
     * All three public variants finish the current activity. The flags only change what else is
     * removed from the stack.
     */
    private static void changeActivityAndFinish(Class<?> targetClass, boolean isClearAll, boolean isClearTop) {
        Activity context = AppHolder.getCurrentActivity();
        if (context != null) {
            Intent intent = new Intent(context, targetClass);
            if (isClearAll) {
                // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
                // The pair replaces the whole task with the target.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else if (isClearTop) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            context.startActivity(intent);
            // finish() comes after startActivity, so the launch is made from a live activity. It
            // is skipped when the activity is already finishing.
            if (!context.isFinishing()) {
                context.finish();
            }
        }
    }

    /**
     * Returns true only on the first call for a className and records it, so later calls for the
     * same name return false.
     */
    public static boolean isFirstTimeNavigatingTo(String className) {

        if (BaseDataManager.getInstance().isFirstTimeNavigatingTo(className)) {
            BaseDataManager.getInstance().setFirstTimeNavigatingTo(className);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Helper method for closing the app.
     */
    public static void exit() {
        Activity context = AppHolder.getCurrentActivity();
        if (context != null) {
            // Only brings the home screen to the front. No activity is finished here.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Helper method to call activity on top of current activity, which will not put calling activity on stack at all.
     *
     * @param targetClass The target activity.
     */
    public static void startActivityWithoutPutOnStack(Class<?> targetClass) {
        Activity context = AppHolder.getCurrentActivity();
        if (context != null) {
            Intent intent = new Intent(context, targetClass);
            // Keeps any flags already on the intent. FLAG_ACTIVITY_NO_HISTORY applies to the
            // started activity, which leaves the stack once the user navigates away from it.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
        }
    }

    public static Intent getExternalAppIntent(Uri uri, String extension,
                                              String usingMimeType, boolean isOpenWithMode) {

        // mimetype from the extension, falling back to the given one
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimetype == null) {
            mimetype = usingMimeType;
        }
        Intent intent;
        if (mimetype == null) {
            // make openintent as send-mode if mimetype is not found.
            mimetype = "*/*";
            intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType(mimetype);
        } else {
            if (isOpenWithMode) {
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType(mimetype);
            } else {
                intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(uri, mimetype);
            }
        }
        Log.d(TAG, "mimetype=" + mimetype);
        // setFlags replaces rather than adds, so CLEAR_TOP is the only flag on the returned
        // intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void setActionBar(ActionBar actionBar, boolean disableBackButton) {
        // Only this entry point tolerates a null actionBar. setActionBarHomeButtonEnabled
        // dereferences it directly.
        if (actionBar != null) setActionBarHomeButtonEnabled(actionBar, !disableBackButton);
    }

    public static void setActionBarHomeButtonEnabled(ActionBar actionBar, boolean enabled) {
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(enabled);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setHomeButtonEnabled(enabled);

        if (enabled) {
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }
}
