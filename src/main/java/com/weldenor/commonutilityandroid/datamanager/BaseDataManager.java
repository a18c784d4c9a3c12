/*
 * Records, per fragment name, whether the user has navigated to it yet, as a boolean in
 * securePrefs through the inherited helpers, and exposes a shared instance.
 */
package com.weldenor.commonutilityandroid.datamanager;

import android.content.SharedPreferences;

import com.securepreferences.SecurePreferences;

public class BaseDataManager extends AbstractDataManager {

    protected static BaseDataManager instance;

    // first time navigation status
    private static final String FIRST_TIME = "firstTimeNavigated(%s)";

    protected BaseDataManager(SharedPreferences appPrefs, SecurePreferences securePrefs) {
        super(appPrefs, securePrefs);
    }

    /**
     * Throws until instance has been assigned, since it never creates one itself.
     */
    public static BaseDataManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppDataManager is not initialized, use init() first");
        }
        return instance;
    }

    /**
     * Defaults to true, so a name never marked reads as first time; for "Home" the key is
     * firstTimeNavigated(Home).
     */
    public boolean isFirstTimeNavigatingTo(String fragmentName) {
        return getBoolean(String.format(FIRST_TIME, fragmentName), true, this.securePrefs);
    }

    public void setFirstTimeNavigatingTo(String fragmentName) {
        putBoolean(String.format(FIRST_TIME, fragmentName), false, this.securePrefs);
    }
}
