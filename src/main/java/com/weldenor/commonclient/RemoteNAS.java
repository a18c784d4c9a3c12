/*
 * Bridges Java calls to a native client through one shared object: its native methods send
 * requests, and its private dispatch methods, which native code calls, each pass a result on to
 * the listener set through the matching chainable setter. A result that arrives while no listener
 * is set is only logged and then dropped, so callers set listeners on getInstance() before they
 * start the request. Class initialization first builds the static loader, which asks CommClient's
 * loader for its instance, and only then creates the singleton. The listener fields are the only
 * shared state, and each setter replaces the listener used for every later result of that kind.
 */
package com.weldenor.commonclient;

import com.weldenor.commonclient.model.Device;
import com.weldenor.commonutilityandroid.log.Log;

public class RemoteNAS
{
    /**
     * Outcome of a configuration run, as the configuration listener receives it after the native
     * integer has been converted.
     */
    public enum ConfigurationStatus
    {
        Success,
        SessionError,
        ParseError,
        FlushedOnStop,
        UnexpectedError;

        /**
         * Maps 0 to Success, 1 to SessionError, 2 to ParseError and 3 to FlushedOnStop, and sends
         * every other value, negative or above 3, to UnexpectedError: fromInt(2) gives ParseError
         * and fromInt(7) gives UnexpectedError. The mapping uses explicit cases rather than
         * ordinals, so reordering the constants does not change it, but a new code needs its own
         * case.
         */
        public static ConfigurationStatus fromInt(int value)
        {
            switch(value) {
                case 0:
                    return Success;
                case 1:
                    return SessionError;
                case 2:
                    return ParseError;
                case 3:
                    return FlushedOnStop;
                default:
                    return UnexpectedError;

            }
        }
    }

    /**
     * Listener types, one for each kind of result; integer and boolean statuses reach them exactly
     * as native code sent them, except that ConfigurationCallback gets a ConfigurationStatus.
     */
    public interface RegisterCallback {
        void call(int status, String message);
    }
    public interface ResetPasswordCallback {
        void call(boolean status, String message);
    }
    public interface ChangePasswordCallback {
        void call(boolean status, String message);
    }
    public interface ChangeExpiredPasswordCallback {
        void call(boolean status);
    }
    public interface RemoveUserCallback {
        void call(boolean status, String message);
    }
    public interface LoginCallback {
        void call(int status, String message);
    }
    public interface MoveFolderCallback {
        void call(boolean status);
    }
    /**
     * Gets a status together with a name and an ip string, passed through unchanged from native
     * code.
     */
    public interface DiscoverStargateCallback {
        void call(int status, String name, String ip);
    }
    public interface PairStargateCallback {
        void call(int status, String message);
    }
    public interface ActivateLanDeviceCallback {
        void call(int status);
    }
    /**
     * Gets the tunnel state as a raw int and a Device object, with no conversion on the Java side.
     */
    public interface ActiveCallback {
        void call(int tunnelState, Device device);
    }
    public interface ConfigurationCallback {
        void call(ConfigurationStatus status);
    }

    // Loads the native libraries when the class is initialized
    static LibrariesLoader loader = new LibrariesLoader();

    /**
     * Its constructor only asks CommClient's loader for its instance, and the static loader field
     * runs that constructor during class initialization, before any native method of this class
     * can run.
     */
    static class LibrariesLoader {
        private static LibrariesLoader instance;

        /**
         * Creates and caches a loader on first use, synchronized so that two concurrent first
         * calls cannot both create one.
         */
        synchronized static LibrariesLoader get() {
            if (instance == null) {
                instance = new LibrariesLoader();
            }
            return instance;
        }

        private LibrariesLoader() {
            CommClient.LibrariesLoader.get();
        }
    }


    /**
     * Each of these listener slots stays null until its setter runs, and a null slot makes the
     * matching dispatch method log an error instead of calling out.
     */
    private RegisterCallback registerCallbackReference = null;
    private ResetPasswordCallback resetPasswordCallbackReference = null;
    private ChangePasswordCallback changePasswordCallbackReference = null;
    private ChangeExpiredPasswordCallback changeExpiredPasswordCallbackReference = null;
    private RemoveUserCallback removeUserCallbackReference = null;
    private LoginCallback loginCallbackReference = null;
    private MoveFolderCallback moveFolderCallbackReference = null;
    private DiscoverStargateCallback discoverStargateCallbackReference = null;
    private PairStargateCallback pairStargateCallbackReference = null;
    private ActivateLanDeviceCallback activateLanDeviceCallbackReference = null;
    private ActiveCallback activeCallbackReference = null;
    private ConfigurationCallback configurationCallbackReference = null;

    /**
     * Created eagerly during class initialization, after the loader field, because static
     * initializers run in the order they are declared.
     */
    private static RemoteNAS instance = new RemoteNAS();

    /**
     * Private, so getInstance is the only way to reach the object, and every listener is set on
     * this one instance.
     */
    private RemoteNAS() {}

    public static RemoteNAS getInstance() {
        return instance;
    }

    /**
     * Each setter replaces any earlier listener, accepts null to clear it, and returns this so
     * calls can be chained, e.g. getInstance().setLoginCallback(a).setRegisterCallback(b).
     */
    public RemoteNAS setRegisterCallback(RegisterCallback registerCallback) {
        registerCallbackReference = registerCallback;
        return this;
    }

    public RemoteNAS setResetPasswordCallback(ResetPasswordCallback resetPasswordCallback) {
        resetPasswordCallbackReference = resetPasswordCallback;
        return this;
    }

    public RemoteNAS setChangePasswordCallback(ChangePasswordCallback changePasswordCallback) {
        changePasswordCallbackReference = changePasswordCallback;
        return this;
    }

    public RemoteNAS setChangeExpiredPasswordCallback(ChangeExpiredPasswordCallback changeExpiredPasswordCallback) {
        changeExpiredPasswordCallbackReference = changeExpiredPasswordCallback;
        return this;
    }

    public RemoteNAS setLoginCallback(LoginCallback loginCallback) {
        loginCallbackReference = loginCallback;
        return this;
    }

    public RemoteNAS setRemoveUserCallback(RemoveUserCallback removeUserCallback) {
        removeUserCallbackReference = removeUserCallback;
        return this;
    }

    public RemoteNAS setMoveFolderCallback(MoveFolderCallback moveFolderCallback) {
        moveFolderCallbackReference = moveFolderCallback;
        return this;
    }

    public RemoteNAS setPairStargateCallback(PairStargateCallback pairStargateCallback) {
        pairStargateCallbackReference = pairStargateCallback;
        return this;
    }

    public RemoteNAS setActivateLanDeviceCallback(ActivateLanDeviceCallback activateLanDeviceCallback) {
        activateLanDeviceCallbackReference = activateLanDeviceCallback;
        return this;
    }

    public RemoteNAS setActiveCallback(ActiveCallback activeCallback) {
        activeCallbackReference = activeCallback;
        return this;
    }

    public RemoteNAS setConfigurationCallback(ConfigurationCallback configurationCallback) {
        configurationCallbackReference = configurationCallback;
        return this;
    }

    /**
     * Nothing in this class calls this method or the other dispatch methods; their log text says
     * JNI code calls them, and JNI looks Java methods up by name and parameter types, so changing
     * either one breaks that lookup.
     */
    private void registerCallback(int status, String message) {
        if (registerCallbackReference != null) {
            registerCallbackReference.call(status, message);
        } else {
            Log.e(this, "registerCallback called from JNI code but no registerCallback is registered");
        }
    }

    private void resetPasswordCallback(boolean status, String message) {
        if (resetPasswordCallbackReference != null) {
            resetPasswordCallbackReference.call(status, message);
        } else {
            Log.e(this, "resetPasswordCallback called from JNI code but no resetPasswordCallback is registered");
        }
    }

    private void changePasswordCallback(boolean status, String message) {
        if (changePasswordCallbackReference != null) {
            changePasswordCallbackReference.call(status, message);
        } else {
            Log.e(this, "changePasswordCallback called from JNI code but no changePasswordCallback is registered");
        }
    }

    /**
     * Takes only a status with no message, matching its one-argument listener; moveFolderCallback
     * below has the same shape.
     */
    private void changeExpiredPasswordCallback(boolean status) {
        if (changeExpiredPasswordCallbackReference != null) {
            changeExpiredPasswordCallbackReference.call(status);
        } else {
            Log.e(this, "changeExpiredPasswordCallback called from JNI code but no changeExpiredPasswordCallback is registered");
        }
    }

    private void removeUserCallback(boolean status, String message) {
        if (removeUserCallbackReference != null) {
            removeUserCallbackReference.call(status, message);
        } else {
            Log.e(this, "removeUserCallback called from JNI code but no removeUserCallback is registered");
        }
    }

    private void loginCallback(int status, String message) {
        if (loginCallbackReference != null) {
            loginCallbackReference.call(status, message);
        } else {
            Log.e(this, "loginCallback called from JNI code but no loginCallback is registered");
        }
    }

    private void moveFolderCallback(boolean status) {
        if (moveFolderCallbackReference != null) {
            moveFolderCallbackReference.call(status);
        } else {
            Log.e(this, "moveFolderCallback called from JNI code but no moveFolderCallback is registered");
        }
    }

    public RemoteNAS setDiscoverStargateCallback(DiscoverStargateCallback discoverStargateCallback) {
        discoverStargateCallbackReference = discoverStargateCallback;
        return this;
    }

    /**
     * Passes status, name and ip on in the same order the listener declares them.
     */
    private void discoverStargateCallback(int status, String name, String ip) {
        if (discoverStargateCallbackReference != null) {
            discoverStargateCallbackReference.call(status, name, ip);
        } else {
            Log.e(this, "discoverStargateCallback called from JNI code but no discoverStargateCallback is registered");
        }
    }

    private void pairStargateCallback(int status, String message) {
        if (pairStargateCallbackReference != null) {
            pairStargateCallbackReference.call(status, message);
        } else {
            Log.e(this, "pairStargateCallback called from JNI code but no pairStargateCallback is registered");
        }
    }

    private void activateLanDeviceCallback(int status) {
        if (activateLanDeviceCallbackReference != null) {
            activateLanDeviceCallbackReference.call(status);
        } else {
            Log.e(this, "activateLanDeviceCallback called from JNI code but no activateLanDeviceCallback is registered");
        }
    }

    /**
     * Forwards tunnelState and device exactly as received, without mapping the state to any enum.
     */
    private void activeCallback(int tunnelState, Device device) {
        if (activeCallbackReference != null) {
            activeCallbackReference.call(tunnelState, device);
        } else {
            Log.e(this, "activeCallback called from JNI code but no activeCallback is registered");
        }
    }

    /**
     * The only dispatch method that converts its status: fromInt maps the raw int before the
     * listener sees it, so an unknown code such as 9 arrives as UnexpectedError.
     */
    private void configurationCallback(int status) {
        if (configurationCallbackReference != null) {
            configurationCallbackReference.call(ConfigurationStatus.fromInt(status));
        } else {
            Log.e(this, "configurationCallback called from JNI code but no configurationCallback is registered");
        }
    }

    /**
     * Calling a native method before its library is linked throws UnsatisfiedLinkError; the static
     * loader runs during class initialization, ahead of any call here.
     */
    public native void init(String filePath);

    public native void stop();

    public native boolean isSupportSortingByDate(int nasType);

    public native boolean isLocalTunnelType(int tunnelType);

    public native String getSessionId();

    public native int getUploadBlockSize(int nasType);

    public native int deviceCount();

    /**
     * deviceAtIndex takes a position and is paired with deviceCount, while deviceWithId takes an
     * id such as the one from Device.getId(), so the two arguments are not interchangeable.
     */
    public native Device deviceAtIndex(int index);

    public native Device deviceWithId(int id);

    public native void setCacheMaxDiskSpace(long size);

    public native void refreshDeviceList();

    public native void showActivationCode();

    public native void addDevice(String deviceId);

    /**
     * remoteNasId is a long, while device ids elsewhere in this class, such as in removeDevice or
     * deviceWithId, are int.
     */
    public native void setupRnas(String email, String sessionToken, long remoteNasId);

    public native void removeDevice(int id);

    public native void resetPassword(String email);

    public native void changePassword(String emailOrLogin, String newPassword);

    public native void changeExpiredPassword(String oldPassword, String newPassword, String confirmedPassword);

    public native void register(String email, String login, String password, String registrationCode);

    public native void removeUser();

    /**
     * Takes no listener argument; the outcome reaches Java through loginCallback, so
     * setLoginCallback has to be called beforehand.
     */
    public native void login(String email, String password, boolean keepLoggedIn);

    public native void autologin(String sessionToken);

    public native void moveFolder(int nasId, String source, String destination);

    public native void discoverStargate();

    public native void pairStargate(String ip, String name, String code);

    public native void activateLanDevice(String deviceName);

    public native void unshareDevice(int nasId, String recipientEmail);

    /**
     * The only static native method, so it can be called without getInstance(); calling it still
     * triggers class initialization, which runs the loader first.
     */
    public static native void setServerUrl(String url);
}
