/*
 * Sets up app-wide services when the process starts: preferences, the request manager, fonts, the
 * tile catalog, the notification channel, the camera manager and device session controller, image
 * loading, the Facebook SDK, memory callbacks and StrictMode. It tracks foreground and background
 * state with the inherited movedToBackground flag: a UI-hidden trim event pauses the session and
 * schedules logout, and a return to the foreground resumes it. It also sends permission-protected
 * broadcasts, opens the connection problem screen when offline, and checks Play Services, all
 * against the inherited currentContext.
 */
package com.weldenor.qbeecamera;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import com.afollestad.materialdialogs.util.TypefaceHelper;
import com.appsupport.AppContextHolder;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.network.requests.RequestManager;
import com.weldenor.commonutilityandroid.app.AppHolder;
import com.weldenor.commonutilityandroid.app.BaseApplication;
import com.weldenor.commonutilityandroid.image.PicassoManager;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.utils.FontUtils;
import com.weldenor.qbeecamera.activities.InternetConnectionProblemActivity;
import com.weldenor.qbeecamera.activities.qbee.QBeeMainDashboardActivity;
import com.weldenor.qbeecamera.prefs.AppDataManager;
import com.weldenor.qbeecamera.controllers.CommClientInitializer;
import com.weldenor.qbeecamera.controllers.CameraManager;
import com.weldenor.qbeecamera.controllers.QBeeDeviceController;
import com.weldenor.qbeecamera.utils.AppAccessor;
import com.weldenor.qbeecamera.utils.NavigationUtils;
import com.weldenor.qbeecamera.http.EmailApi;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.receivers.NetworkChangeReceiver;
import com.weldenor.qbeecamera.views.tiles.TileCatalog;

/**
 * Main QBee application class. Inherits from antoher base application class.
 */
public class QBeeCameraApplication extends BaseApplication {
    //~ Static fields/initializers ===================================================================================================================
    private static PicassoManager picassoManager = new PicassoManager();

    /**
     * The manager is created when the class loads but is only initialized in initializeServices,
     * with this application and the email HTTP config.
     */
    public static PicassoManager getPicassoManager() {
        return picassoManager;
    }

    //~ Instance fields ==============================================================================================================================
    protected RequestManager requestManager;

    private CameraManager cameraManager;
    private QBeeDeviceController sessionController;
    private NotificationManager notificationManager;
    private Handler mainHandler = new Handler();

    //~ Methods ======================================================================================================================================

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public QBeeDeviceController getSessionController() {
        return sessionController;
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    @Override
	public void onCreate() {
		super.onCreate();
        // Starts in the foreground state so the first UI-hidden trim event does pause the session.
        this.movedToBackground = false;
		// Account data is kept in a private preferences file, wrapped with an AppContextHolder for
		// this application.
		AppDataManager.initialize(getSharedPreferences("com.weldenor.qbeecamera.accountPrefs", Context.MODE_PRIVATE),
								new AppContextHolder(this));
		this.initializeCore();
		this.initializeServices();
		// The receiver is registered on the application context, so it keeps receiving
		// connectivity changes for as long as the process lives.
		registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        Log.d(this, "onApplicationCreate");
	}

    public static RequestManager getRequestManager() {
    	// Static access through the app instance; it is null until onCreate has run
    	// initRequestManager.
    	return AppAccessor.getApp().requestManager;
    }
    
    @Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed in attachBaseContext so classes in secondary dex files can be loaded before
		// onCreate runs.
		MultiDex.install(this);
	}

	public boolean showConnectionProblemIfOffline() {
        boolean ret = false;
        // Navigates only when an activity is current, that activity is not already the connection
        // problem screen, and the app is in the foreground. The return value tells whether the
        // screen was opened.
        if (hasActivity() && !(currentContext instanceof InternetConnectionProblemActivity)
                && !isMovedToBackground()) {
            Log.d(this,"showInternetConnectionProblemAlert");
            NavigationUtils.changeActivity(InternetConnectionProblemActivity.class);
            ret = true;
        }
        return ret;
    }

    public void setConnectionType(NetworkChangeReceiver.NetworkType type) {
        CommClientInitializer.setConnectionType(type);
    }

	private boolean hasActivity() {
		return this.currentContext != null;
	}
	
	private void initializeCore() {
		initRequestManager();
	}

    /**
     * Initializes the request manager.
     */
    protected void initRequestManager() {
        if (this.isTestMode()) {
        }
        // Every path assigns RequestManager.DEFAULT, whatever isTestMode returns.
        requestManager = RequestManager.DEFAULT;
    }

    /**
     * Initialize application services.
     */
    private void initializeServices() {
        // Any exception stops the remaining steps and is only logged. cameraManager and
        // sessionController can then stay null, and later calls that use them will throw.
        try {
            FontUtils.initializeFonts(
                    TypefaceHelper.get(this, "opensans_regular.ttf"),
                    TypefaceHelper.get(this, "opensans_bold.ttf"));

            configureTiles();

            createNotificationChannel();
            // The camera manager must exist before the session controller, which is built around
            // it.
            this.cameraManager = new CommClientInitializer().getCameraManager();
            this.sessionController = new QBeeDeviceController(cameraManager);

            picassoManager.init(this, new EmailApi.HttpConfigProvider());

            //Facebook
            FacebookSdk.sdkInitialize(this.getApplicationContext());

            registerComponentCallbacks(new ComponentCallbacks2() {
                @Override
                public void onTrimMemory(int level) {
                    Log.d(this, "onTrimMemory: " + level);
                    // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has been hidden;
                    // other trim levels are only logged.
                    if (level == TRIM_MEMORY_UI_HIDDEN) {
                        onAppMovedToBackground();
                    }
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                }

                @Override
                public void onLowMemory() {
                }
            });

            enableStrictMode();
        } catch (Exception e) {
            Log.e(this, "CommonClientController not initialized " + e.getMessage());
        }
    }

    /**
     * Loads the tile catalog.
     */
    protected void configureTiles() {
        TileCatalog.loadAllCategories(false);
    }

    public boolean isTestMode() {
        return false;
    }

    /**
     * The flag check under synchronized means repeated background signals pause the session only
     * once until the app is marked foreground again.
     */
    public synchronized void onAppMovedToBackground() {
        if (this.movedToBackground == false) {
            Log.i(this, "onApplicationMovedToBackground from " + this.currentContext);
            this.movedToBackground = true;
            this.sessionController.pauseAndScheduleLogout();
        }
    }

    /**
     * Not guarded by the flag: each call clears it and resumes the session.
     */
    public void onAppReturnedToForeground() {
        Log.d(this, "back from background");
        this.setMovedToBackground(false);
        this.sessionController.resumeSession();
    }

    public void sendBroadcastAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Only receivers that hold this status permission get the broadcast.
        sendBroadcast(intent, "com.weldenor.qbeecamera.permission.RECEIVE_STATUS");
    }

    /**
     * Tile screens rebuild their tiles on the devices-loaded broadcast.
     */
    public void refreshTiles() {
        sendBroadcastAction("com.weldenor.qbeecamera.qbeeDevicesLoaded");
    }

    public void sendKillBroadcast() {
        sendBroadcastAction("com.weldenor.qbeecamera.killQBee");
    }

    public Class<?> getMainActivityClass() {
        return QBeeMainDashboardActivity.class;
    }

    public void sendCameraStatusBroadcast(int cameraId, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Receivers read the camera id from the "camera_id" extra; a receiver must hold the camera
        // status permission.
        intent.putExtra("camera_id", cameraId);
        sendBroadcast(intent, "com.weldenor.qbeecamera.permission.RECEIVE_CAMERA_STATUS");
    }

    public Camera getCamera(int cameraId) {
        // Uses the manager built in initializeServices.
        return cameraManager.getCamera(cameraId);
    }

    public boolean checkGooglePlayServices() {
        int googlePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(currentContext);
        boolean ret;
        // SUCCESS returns true. A user-recoverable error shows the Play Services dialog with
        // request code 9000, and any other error finishes the current activity; both of these
        // return false.
        if(googlePlayServicesAvailable != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(googlePlayServicesAvailable)) {
                GooglePlayServicesUtil.getErrorDialog(googlePlayServicesAvailable, currentContext, 9000).show();
            } else {
                Log.i(this, "This device is not supported.");
                currentContext.finish();
            }
            ret = false;
        } else {
            ret = true;
        }
        return ret;
    }

    private void enableStrictMode() {
        // The builder has no detect or penalty options set, so the VM policy that gets installed
        // enables no checks.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder()
                .build();
        StrictMode.setVmPolicy(policy);
    }

    /**
     * Create notification channel.
     */
    private void createNotificationChannel() {
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 (O), but the manager field is set on every
        // version so getNotificationManager works everywhere.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // The channel id "default" is what notifications must name to post on this channel;
            // its name and description come from string resources.
            NotificationChannel notificationChannel =
                    new NotificationChannel(
                            "default",
                            AppHolder.getString(R.string.GeneralNotificationChannelName),
                            NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription(AppHolder.getString(R.string.GeneralNotificationChannelDescription));
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
