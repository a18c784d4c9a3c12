/*
 * Singleton store for app settings and login data on top of BaseDataManager. The plain preferences
 * hold display settings and the set of offline camera ids. The secure preferences hold user,
 * password, remember-me cookie and the push notification flag and token. initialize stores the
 * single instance in the inherited instance field and refuses a second call, and clearSession
 * wipes login keys and per-session app keys together.
 */
package com.weldenor.qbeecamera.prefs;

import android.content.SharedPreferences;

import com.weldenor.commonutilityandroid.datamanager.BaseDataManager;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.qbeecamera.model.retrofit.Camera;

import java.util.Set;

public class AppDataManager extends BaseDataManager {


    public static AppDataManager getAppDataManager() {
        // Casts the shared BaseDataManager instance, so initialize must have created it with this
        // class.
        return (AppDataManager) BaseDataManager.getInstance();
    }

    public static void initialize(SharedPreferences appPrefs, com.securepreferences.SecurePreferences securePrefs) {
        // A second initialize throws instead of replacing the instance.
        if (instance != null) {
            throw new ExceptionInInitializerError("AppDataManager is already initialized");
        }
        instance = new AppDataManager(appPrefs, securePrefs);
    }

    private AppDataManager(SharedPreferences appPrefs, com.securepreferences.SecurePreferences securePrefs) {
        super(appPrefs, securePrefs);
    }

    /**
     * Generic plain-preference setter and getter for any key.
     */
    public void setAppPreference(String key, String value) {
        putString(key, value, appPrefs);
    }

    public String getAppPreference(String key) {
        return getString(key, appPrefs);
    }

    public void setFullscreenAsDefault(boolean value) {
        putBoolean("qbeeFullscreenAsDefault", value, appPrefs);
    }

    public boolean isFullscreenAsDefault() {
        // Defaults to true when never stored, so fullscreen stays on until
        // setFullscreenAsDefault(false) is saved.
        return getBoolean("qbeeFullscreenAsDefault", true, appPrefs);
    }

    /**
     * Ukladanie prihlasovacich udajov
     */
    public void saveCredentials(String qbeeUser, String rememberMeCookie) {
        putString("qbeeUser", qbeeUser, securePrefs);
        putString("qbeeRememberMeCookie", rememberMeCookie, securePrefs);
        // Any stored password is removed on each save; a password login that got no remember-me
        // cookie stores it again through savePassword.
        clearKeys(new String[]{"qbeePassword"}, securePrefs);
    }

    public void savePassword(String password) {
        putString("qbeePassword", password, securePrefs);
    }

    /**
     * Ukladanie info o platnosti kamery
     *
     * @param camera - camera
     */
    public void updateOfflineCamera(Camera camera) {
        // Read-modify-write of the stored id set, then the whole set is written back. Ids are kept
        // as strings: camera 12 going offline adds "12", and coming back online removes it.
        Set<String> offlineCameras = getStringSet("qbeeOfflineCameras", appPrefs);
        String cameraId = String.valueOf(camera.getCameraId());

        if (camera.isOnline()) {
            offlineCameras.remove(cameraId);
            Log.d(this, "activeCallback saveOfflineCameras remove " + cameraId);
        } else {
            offlineCameras.add(cameraId);
            Log.d(this, "activeCallback saveOfflineCameras add " + cameraId);
        }
        putStringSet("qbeeOfflineCameras", offlineCameras, appPrefs);
    }

    /**
     * Nacitavanie platnosti kamery
     */
    public boolean isCameraOffline(int id) {
        Set<String> offlineCameras = getStringSet("qbeeOfflineCameras", appPrefs);
        // The int id is turned into the same string form that updateOfflineCamera stores.
        return offlineCameras.contains(String.valueOf(id));
    }



    /*
     * Push notifications
     */
    public boolean isPushNotificationsAllowed() {
        return getBoolean("PUSH_NOTIFICATIONS_ALLOWED_KEY", securePrefs);
    }

    public void setPushNotificationsAllowed(boolean allowed) {
        putBoolean("PUSH_NOTIFICATIONS_ALLOWED_KEY", allowed, securePrefs);
    }

    public String getPushNotificationsToken() {
        return getString("PUSH_NOTIFICATIONS_TOKEN", securePrefs);
    }

    public void setPushNotificationsToken(String token) {
        putString("PUSH_NOTIFICATIONS_TOKEN", token, securePrefs);
    }

    /**
     * Odstranenie vseho o session (prihlasovaci udaje, preferencie, zoznamy)
     */
    public void clearSession() {
        // The push notification flag and token are in neither list, so they survive a session
        // clear.
        clearKeys(new String[]{"qbeeUser", "qbeePassword", "qbeeRememberMeCookie"}, securePrefs);
        clearKeys(new String[]{"qbeeOfflineCameras", "qbeeFullscreenAsDefault",
                "qbeeShowTipsAndTricksDialog", "QBeeTiles"}, appPrefs);
    }

    /*
	 * Credentials
	 */
    public String getUser() {
        return getString("qbeeUser", securePrefs);
    }

    public String getPassword() {
        return getString("qbeePassword", securePrefs);
    }

    public String getRememberMeCookie() {
        return getString("qbeeRememberMeCookie", securePrefs);
    }
}
