/*
 * Application subclass that initialises AppHolder in onCreate and holds the current activity plus
 * background and preview flags for other code to set and read.
 */
package com.weldenor.commonutilityandroid.app;

import android.app.Activity;
import android.app.Application;

import java.util.Date;

public class BaseApplication extends Application {

    protected Activity currentContext;
    /**
     * Starts true, so the app reads as backgrounded until something sets it false.
     */
    protected boolean movedToBackground = true;
    protected boolean movedToPreview;
    protected Date movedToBackgroundTime = new Date();

    public Activity getCurrentContext() {
        return currentContext;
    }

    public void setCurrentContext(Activity currentContext) {
        this.currentContext = currentContext;
    }

    public boolean isMovedToBackground() {
        return movedToBackground;
    }

    public void setMovedToBackground(boolean movedToBackground) {
        this.movedToBackground = movedToBackground;
    }

    public boolean isMovedToPreview() {
        return movedToPreview;
    }

    public void setMovedToPreview(boolean movedToPreview) {
        this.movedToPreview = movedToPreview;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.getInstance().init(this);
    }

    /**
     * Clears the field only when the given activity is the stored one, so a finishing activity
     * cannot erase a newer one already set. A null argument throws.
     */
    public void removeCurrentContext(Activity context) {
        if (context.equals(currentContext)) {
            currentContext = null;
        }
    }

    public String getAppVersion() {
        return AppHolder.getAppVersion();
    }
}
