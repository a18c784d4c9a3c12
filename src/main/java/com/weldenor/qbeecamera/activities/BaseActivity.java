/*
 * Base for the app's screens: it runs common setup once from onCreate or createWithLayout, then
 * ties broadcast receivers, the progress dialog, orientation handling and the action bar title to
 * the activity lifecycle. Subclasses fill receiverActions before setup so that a matching
 * broadcast finishes the screen. They fill cameraReceiverActions so that camera broadcasts reach
 * the empty onCamera hooks while the screen is resumed. Flags keep each receiver from being
 * registered or unregistered twice: the media and camera receivers live from onResume (when
 * needsAuthorisation stays false) to onPause, and the finish receiver lives until onDestroy. The
 * application object is told which activity is current on create and resume, and is released on
 * destroy, when requests tied to this activity are also cancelled.
 */
package com.weldenor.qbeecamera.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.tiles.TileSize;
import com.weldenor.commonutilityandroid.utils.AndroidUtils;
import com.weldenor.commonutilityandroid.utils.FontUtils;
import com.weldenor.commonutilityandroid.view.camera.CameraViewHolder;
import com.weldenor.qbeecamera.QBeeCameraApplication;
import com.weldenor.qbeecamera.R;
import com.weldenor.qbeecamera.binding.CameraTileBinding;
import com.weldenor.qbeecamera.callbacks.FullDialogContext;
import com.weldenor.qbeecamera.http.WeakResponseHandler;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.utils.ActivityUtils;
import com.weldenor.qbeecamera.utils.DialogUtils;
import com.weldenor.qbeecamera.utils.NavigationUtils;
import com.weldenor.qbeecamera.utils.OrientationDetector;
import com.weldenor.qbeecamera.views.tiles.CameraTile;
import com.weldenor.qbeecamera.views.tiles.TileFactory;
import com.weldenor.qbeecamera.views.tiles.TileId;
import com.weldenor.qbeecamera.views.tiles.TileModel;
import com.weldenor.qbeecamera.views.tiles.TileTouchListener;

public abstract class BaseActivity extends AppCompatActivity implements FullDialogContext, OrientationDetector.OrientationClient, WeakResponseHandler.Callback {

    /**
     * Registration flags: each is set when its receiver is registered and cleared when it is
     * unregistered, so repeated resume or create calls do not register the same receiver again.
     */
    private boolean resMedia;
    private boolean resCameraRec;
    protected boolean resFinished;
    /**
     * Read once from the launching intent's PAUSE_AUTHORISATION extra; when true, onResume skips
     * onOrientationLockChanged(true).
     */
    private boolean pauseAuthorisation;
    protected QBeeCameraApplication app;

    protected MaterialDialog progressDialog;
    protected ViewDataBinding dataBinding;

    /**
     * When true, Back and the action bar home button leave through NavigationUtils.exit instead of
     * popping this activity, and the value is also passed to NavigationUtils.setActionBarEnabled
     * on each resume.
     */
    protected boolean exitOnBack;
    /**
     * Cleared on each resume and by request code 100; if still true at onStop it calls
     * app.setMovedToPreview(true), and onPause hides the progress dialog only while
     * app.isMovedToPreview() is false.
     */
    protected boolean resumedFromPreview;

    /**
     * Must be set by a subclass before initActivity runs; a broadcast for any of these actions
     * finishes the activity, and null or empty means no finish receiver.
     */
    protected String[] receiverActions;
    protected BaseActivity.FinishActivityReceiver finishReceiver = new BaseActivity.FinishActivityReceiver();
    /**
     * Registered for media mount/eject and two app actions, but only internetDisconnected leads to
     * work, the connection check, and only when isConnectionCheckRequired allows it; every other
     * action is just logged.
     */
    private BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(this, "broadcastReceiver onReceive action=" + action);
            if (action.equals("com.weldenor.qbeecamera.internetDisconnected") && isConnectionCheckRequired()) {
                isInternetReachable();
            }
        }
    };
    /**
     * Created only when a subclass sets orientationSettings before initActivity; every orientation
     * step below is skipped while this is null.
     */
    private OrientationDetector orientationManager;



    /**
     * Actions routed to CameraEventReceiver; null leaves the camera receiver unregistered.
     */
    protected String[] cameraReceiverActions;

    /**
     * While true, onResume registers no receivers. onStart sets it when the orientation check
     * fails, onResume may add the navigateBackOrHome result, and onPause clears it.
     */
    protected boolean needsAuthorisation;
    protected LayoutInflater layoutInflater;
    protected OrientationDetector.ScreenOrientation orientationSettings;
    protected boolean finishOnAuthFailure;

    @Override
    public Dialog getDialog() {
        return getProgressDialog();
    }

    /**
     * Shared setup for onCreate and createWithLayoutAndWindowFeature. The orientation lock,
     * current context and finish receiver are set up before super.onCreate, which this method
     * calls last, so receiverActions and orientationSettings must already be set by then.
     */
    protected void initActivity(Bundle savedInstanceState) {
        lockPortraitIfPhone();

        app = (QBeeCameraApplication) getApplication();
        app.setCurrentContext(this);

        registerFinishReceiver();

        Intent intent = getIntent();
        pauseAuthorisation = intent.getBooleanExtra("PAUSE_AUTHORISATION", false);
        if (orientationSettings != null) {
            // orientationSetFromManually and appStartup are only logged; the detector is built the
            // same way in either case.
            boolean orientationSetFromManually = savedInstanceState != null && savedInstanceState.getBoolean(
                    "ORIENTATION_FORCED", false);
            boolean appStartup = savedInstanceState == null;
            orientationManager = new OrientationDetector(this, orientationSettings, false,
                    false);
            Log.d("Orientation", "setOnCreate " + appStartup + " " + orientationSetFromManually);
        }
        // Must exist before setContentView and createCameraTile, which both inflate through it.
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        super.onCreate(savedInstanceState);
    }

    protected void lockPortraitIfPhone() {
        if (!AndroidUtils.isTablet() && !isLandscapeAllowed()) {
            // Lock to portrait on phones
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * By default is not allowed to use this activity in landscape mode on phones.
     *
     * @return true if is allowed
     */
    protected boolean isLandscapeAllowed() {
        return false;
    }

    /**
     * super.onCreate is not called here because initActivity calls it, hence the lint suppression.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState);
    }

    /**
     * Create and register Finish Receiver
     */
    public void createWithLayout(Bundle savedInstanceState, int layoutResID) {
        createWithLayoutAndWindowFeature(savedInstanceState, layoutResID, false);
    }

    /**
     * Create and register Finish Receiver, set window feature
     */
    public void createWithLayoutAndWindowFeature(Bundle savedInstanceState, int layoutResID,
                                                 boolean indeterminate) {
        // A window feature has to be requested before content is set, so this comes ahead of
        // initActivity and setContentView.
        if (indeterminate) {
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        }
        initActivity(savedInstanceState);

        setContentView(layoutResID);

        Log.d(this, "created");
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.setCurrentContext(this);
        updateActionBarTitle();

        resumedFromPreview = false;

        // The OR keeps a true value set in onStart; only otherwise does the navigateBackOrHome
        // result decide.
        needsAuthorisation = needsAuthorisation || NavigationUtils.navigateBackOrHome(this);
        // With finishOnAuthFailure set, a false needsAuthorisation finishes the activity, and the
        // flag is then set to true so the finishing screen registers no receivers below.
        if (!needsAuthorisation && finishOnAuthFailure) {
            finish();
            needsAuthorisation = true;
        }
        // onPause undoes this registration.
        if (!needsAuthorisation) {
            registerMediaReceiver();
            registerCameraReceiver();
            if (!pauseAuthorisation) {
                onOrientationLockChanged(true);
            }
        }
    }

    @Override
    protected void onPause() {
        // Receivers are released only while ActivityUtils reports the activity active.
        if (ActivityUtils.isActivityActive(this)) {
            if (resMedia) {
                resMedia = false;
                unregisterReceiver(mediaReceiver);

                // The camera receiver is released inside the media branch; onResume registers both
                // together, and its own flag guards the unregister.
                unregisterCameraReceiver();
            }
            if (!app.isMovedToPreview()) {
                hideProgress();
            }
            if (orientationManager != null) {
                Log.d("Orientation", "onPause " + this);
                orientationManager.forceCurrentOrientation();
            }
        }
        // Cleared so the next onStart and onResume decide afresh.
        needsAuthorisation = false;
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (orientationManager != null) {
            // A failed orientation check blocks receiver setup in the following onResume.
            needsAuthorisation = !orientationManager.checkScreenOrientation(getResources().getConfiguration());
        }
    }

    @Override
    protected void onStop() {
        if (resumedFromPreview) {
            app.setMovedToPreview(true);
        }
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // The finish receiver stays registered across pause and resume and is only released here,
        // by its flag.
        super.onDestroy();
        app.removeCurrentContext(this);
        if (resFinished) {
            resFinished = false;
            unregisterReceiver(finishReceiver);
        }
        // Cancel requests bound to this activity
        QBeeCameraApplication.getRequestManager().cancelRequests(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved only when an explicit orientation is requested; initActivity reads it back on
        // recreation.
        if (orientationManager != null && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            Log.d("Orientation", "EXTRA_ORIENTATION_FORCED");
            savedInstanceState.putBoolean("ORIENTATION_FORCED", true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientationManager != null) {
            Log.d("Orientation", "onConfigurationChanged");
            orientationManager.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean isOrientationLocked() {
        // Always reports a locked orientation to the OrientationDetector client interface.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Routing the home button through onBackPressed applies the exitOnBack rule to it as
            // well.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (exitOnBack) {
            NavigationUtils.exit();
        } else {
            super.onBackPressed();
        }
    }

    protected void updateActionBarTitle() {
        NavigationUtils.setActionBarEnabled(exitOnBack);
        if (usesCustomTitle()) {
            FontUtils.setCustomTitleToActionBar(this);
        }
    }

    protected boolean usesCustomTitle() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated through inflateView so that dataBinding is set first; ButterKnife
        // binding and the font override run only after the views are attached.
        super.setContentView(inflateView(layoutResID));
        ButterKnife.bind(this);
        FontUtils.overrideFontsForDefaultView(this);
    }

    private View inflateView(int layoutResID) {
        // DataBindingUtil.inflate gives null for a layout without data binding, so the fallback
        // inflates it plainly and dataBinding stays null.
        dataBinding = DataBindingUtil.inflate(layoutInflater, layoutResID, null, false);
        return dataBinding != null ? dataBinding.getRoot() : layoutInflater.inflate(layoutResID, null, false);
    }

    /**
     * Method to register and set broadcast receiver listening to actions specified by client class
     */
    private void registerFinishReceiver() {
        // Needs a non-empty receiverActions; the flag stops a second registration if initActivity
        // runs twice.
        if (!resFinished && receiverActions != null && receiverActions.length > 0) {
            resFinished = true;

            IntentFilter filter = new IntentFilter();
            for (String action : receiverActions) {
                filter.addAction(action);
            }
            registerReceiver(finishReceiver, filter);
        }
    }

    private void registerMediaReceiver() {
        if (!resMedia) {
            resMedia = true;

            // Media events
            IntentFilter mediaFilter = new IntentFilter();
            mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT);

            // App events
            mediaFilter.addAction("com.weldenor.qbeecamera.activeStatus");
            mediaFilter.addAction("com.weldenor.qbeecamera.internetDisconnected");

            registerReceiver(mediaReceiver, mediaFilter);
        }
    }

    @Override
    public QBeeCameraApplication getApp() {
        return app;
    }

    public void hideProgress() {
        dismissProgressDialog();
    }

    /**
     * Nulls the field afterwards, so getDialog and getProgressDialog report no dialog.
     */
    public void dismissProgressDialog() {
        DialogUtils.dismissDialog(progressDialog);
        progressDialog = null;
    }

    public void showLoading() {
        showMessage(getString(R.string.Loading));
    }

    protected void showMessage(String message) {
        DialogUtils.replaceDialogWithMessage(this, message);
    }

    @Override
    public void onResult(String key, String result) {
        // The text comes from getErrorMessageResId; the base version ignores key and result and
        // always picks the network error.
        dismissProgressDialog();
        DialogUtils.showMessage(getString(getErrorMessageResId(key, result)));
    }

    protected int getErrorMessageResId(String key, String result) {
        return R.string.NetworkError;
    }

    public MaterialDialog getProgressDialog() {
        return progressDialog;
    }

    @Override
    public void setDialog(Dialog dialog) {
        // The cast means only a MaterialDialog may be passed; any other Dialog throws
        // ClassCastException.
        progressDialog = (MaterialDialog) dialog;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Result of navigateBackOrHome when the activity has no back stack.
     */
    @Override
    public boolean shouldNavigateHome() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 100 clears the preview flag both here and in the application; other
            // codes go to the superclass.
            case 100:
                resumedFromPreview = false;
                app.setMovedToPreview(false);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Hide toolbar shadow
     */
    public void hideToolbarShadow() {
        ActionBar actionBar = getSupportActionBar();
        //Hide toolbar shadow
        if (actionBar != null) {
            View shadow;
            if ((shadow = findViewById(R.id.material_toolbar_shadow)) != null) {
                shadow.setVisibility(View.GONE);
            }
            actionBar.hide();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Also applies the custom action bar font to the new title.
        FontUtils.setCustomTitleToActionBar(this, title);
    }

    public boolean isInternetReachable() {
        // A finishing activity reports false without asking the application.
        return !isFinishing() ? app.showConnectionProblemIfOffline() : false;
    }

    /**
     * Whether a lost connection switches this screen to the connection problem screen.
     */
    public boolean isConnectionCheckRequired() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onActivityReady();
    }

    /**
     * Hook for subclasses, run once after onCreate and onStart, when the content and fragments exist.
     */
    protected void onActivityReady() {
    }

    /**
     * Hook for subclasses, empty by default.
     */
    protected void onSetupFinished() {
    }

    /**
     * Hook for subclasses, empty by default.
     */
    protected void onOrientationLockChanged(boolean locked) {
        // implement in client
    }

    /**
     * Maps the action to a code, then to one hook with the camera_id extra (-1 when absent). For
     * example, cameraPrivacy with camera_id 7 gives code 1 and onCameraPrivacyChanged(7); an
     * unlisted action keeps code -1 and nothing runs. Only codes 0 to 3 are logged, and code 5
     * ignores the id.
     */
    class CameraEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int cameraId = intent.getIntExtra("camera_id", -1);

            int actionCode = -1;
            switch (action) {
                case "com.weldenor.qbeecamera.cameraStatus":
                    actionCode = 0;
                    break;
                case "com.weldenor.qbeecamera.cameraPrivacy":
                    actionCode = 1;
                    break;
                case "com.weldenor.qbeecamera.cameraEnviroment":
                    actionCode = 2;
                    break;
                case "com.weldenor.qbeecamera.activity.recording":
                    actionCode = 3;
                    break;
                case "com.weldenor.qbeecamera.nextFrame":
                    actionCode = 4;
                    break;
                case "com.weldenor.qbeecamera.qbeeDevicesLoaded":
                    actionCode = 5;
                    break;
            }

            switch (actionCode) {
                case 0:
                    Log.d(this, "cameraBroadcastReceived " + action + " camera " + cameraId);
                    onCameraStatusChanged(cameraId);
                    break;
                case 1:
                    Log.d(this, "cameraBroadcastReceived " + action + " camera " + cameraId);
                    onCameraPrivacyChanged(cameraId);
                    break;
                case 2:
                    Log.d(this, "cameraBroadcastReceived " + action + " camera " + cameraId);
                    onCameraEnvironmentChanged(cameraId);
                    break;
                case 3:
                    Log.d(this, "cameraBroadcastReceived " + action + " camera " + cameraId);
                    onCameraRecordingChanged(cameraId);
                    break;
                case 4:
                    onNextFrame(cameraId);
                    break;
                case 5:
                    onDevicesLoaded();
            }
        }
    }


    private final class FinishActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips a second finish when the activity is already finishing.
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * A new TileFactory is made for each call; the tile's binding is inflated for parent without
     * attaching to it, and the model always uses the camera tile id.
     */
    protected CameraTile createCameraTile(Camera camera, ViewGroup parent, TileTouchListener tileTouchListener, TileSize tileSize) {
        TileFactory factory = new TileFactory();
        TileModel model = factory.createTile(TileId.QBEE_CAMERA);
        return new CameraTile(CameraTileBinding.inflate(layoutInflater, parent, false), model, tileSize, tileTouchListener, false, camera);
    }

    protected void onCameraRecordingChanged(int cameraId) {
    }

    protected void onCameraEnvironmentChanged(int cameraId) {
    }

    protected void onCameraPrivacyChanged(int cameraId) {
    }

    protected void onNextFrame(int cameraId) {

    }

    protected void onDevicesLoaded() {
    }

    protected void onCameraStatusChanged(int cameraId) {
    }

    private BroadcastReceiver cameraReceiver = new BaseActivity.CameraEventReceiver();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers go to RecordAudioPermissions, the same helper
        // cameraTalkListenWithCheck asks through.
        RecordAudioPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void cameraTalkListenWithCheck(final CameraViewHolder.CameraInterface cameraInterface, final boolean listen) {
        // Hands the camera interface and the listen flag to RecordAudioPermissions, which makes
        // the permission request.
        RecordAudioPermissions.requestRecordAudio(this, cameraInterface, listen);
    }

    void showMicrophoneRationale(permissions.dispatcher.PermissionRequest permissionRationale) {
        // Shows the microphone rationale text, with the pending permission request as the dialog
        // callback.
        DialogUtils.showDialogWithCallback(permissionRationale, R.string.PermissionMicrophoneRationale);
    }

    void onMicrophoneNeverAskAgain() {
        DialogUtils.showPermissionDeniedDialog();
    }

    public void applyCameraTalkOrMute(CameraViewHolder.CameraInterface cameraInterface, boolean listen) {
        // listen true calls toggleTalkToCamera, false calls toggleMute.
        if (listen) {
            cameraInterface.toggleTalkToCamera();
        } else {
            cameraInterface.toggleMute();
        }
    }

    private void registerCameraReceiver() {
        // Skipped in local session mode, when no actions are set, or when already registered.
        if (cameraReceiverActions != null && !resCameraRec && !app.getSessionController().isLocalMode()) {
            resCameraRec = true;

            IntentFilter filter = new IntentFilter();
            for (String action : cameraReceiverActions) {
                filter.addAction(action);
            }

            registerReceiver(cameraReceiver, filter);
        }
    }

    private void unregisterCameraReceiver() {
        if (resCameraRec) {
            resCameraRec = false;
            unregisterReceiver(cameraReceiver);
        }
    }
}
