/*
 * Singleton bridge between the native viewer code and Java listeners. A static initializer first
 * loads the shared native libraries through CommClient's loader, so both classes share a single
 * load. Six listener interfaces each have one field, which is filled by its setter. Each private
 * dispatcher forwards its arguments to the listener currently in its slot, or logs an error and
 * drops the event when the slot is empty. The remaining native methods cover the viewer lifecycle,
 * audio, video and the OpenGL and hardware H.264 renderers.
 */
package com.weldenor.commonclient;

import com.weldenor.commonutilityandroid.log.Log;

import java.nio.ByteBuffer;

public class HomeMonitor {

    static {
        // Static initializers run in source order, so this runs before the instance field below is
        // built: the libraries are present before the singleton exists and before any native
        // method can be called.
        LibrariesLoader.get(); // eager loading
    }

    public interface ConnectionStatusCallback {
        void call(int cameraId, boolean isOnline);
    }

    public interface NextVideoFrameCallback {
        void call(byte[] frame, int width, int height);
    }

    public interface SendCommandCallback {
        void call(String cmd, boolean processed);
    }

    public interface ErrorCallback {
        void call(String errorString, int errno);
    }

    public interface OpenGLRendererCallback {
        void call(int avIndex);
    }

    public interface HwH264RendererCallback {
        void call(int avIndex, ByteBuffer h264Buffer, int bufferSize);
    }

    /**
     * Created eagerly during class initialization; getInstance returns this same object every
     * time.
     */
    private static HomeMonitor instance = new HomeMonitor();

    /**
     * Each slot starts null and holds the last value given to its setter. Passing null unregisters
     * the listener, after which the matching dispatcher only logs.
     */
    private ConnectionStatusCallback connectionStatusCallbackReference;
    private NextVideoFrameCallback nextVideoFrameCallbackReference;
    private SendCommandCallback sendCommandCallbackReference;
    private ErrorCallback errorCallbackReference;

    private OpenGLRendererCallback openGLRendererCallbackReference;
    private HwH264RendererCallback hwH264RendererCallbackReference;

    private HomeMonitor() {

    }

    public static HomeMonitor getInstance() {
        return instance;
    }

    /**
     * Used when an event arrives with no listener registered; the event itself is not kept or
     * retried.
     */
    private void logCallbackUnregistered(String callbackName) {
        Log.e(this, callbackName + " called from JNI code but no " + callbackName + " is registered");
    }

    /**
     * No Java code in this class calls these private dispatchers; the log text names native code
     * as their caller. Here the channel is passed on as the listener's cameraId.
     */
    private void connectionStatusCallback(int channel, boolean isOnline) {
        if (connectionStatusCallbackReference != null) {
            connectionStatusCallbackReference.call(channel, isOnline);
        } else {
            logCallbackUnregistered("connectionStatusCallback");
        }
    }

    private void nextVideoFrameCallback(byte[] frame, int width, int height) {
        if (nextVideoFrameCallbackReference != null) {
            nextVideoFrameCallbackReference.call(frame, width, height);
        } else {
            logCallbackUnregistered("nextVideoFrameCallback");
        }
    }

    /**
     * result and success map onto the listener's cmd and processed parameters, in that order.
     */
    private void sendCommandCallback(String result, boolean success) {
        if (sendCommandCallbackReference != null) {
            sendCommandCallbackReference.call(result, success);
        } else {
            logCallbackUnregistered("sendCommandCallback");
        }
    }

    private void errorCallback(String error, int errno) {
        if (errorCallbackReference != null) {
            errorCallbackReference.call(error, errno);
        } else {
            logCallbackUnregistered("errorCallback");
        }
    }

    private void openGLRendererCallback(int avIndex) {
        if (openGLRendererCallbackReference != null) {
            openGLRendererCallbackReference.call(avIndex);
        } else {
            logCallbackUnregistered("openGLRendererCallback");
        }
    }

    /**
     * Passes the ByteBuffer reference on as it is, with currentFrameSize as a separate count.
     */
    private void hwH264RendererCallback(int avIndex, ByteBuffer frame, int currentFrameSize) {
        if (hwH264RendererCallbackReference != null) {
            hwH264RendererCallbackReference.call(avIndex, frame, currentFrameSize);
        } else {
            logCallbackUnregistered("hwH264RendererCallback");
        }
    }

    /**
     * Setters overwrite the slot without any check, so a later call replaces the earlier listener.
     */
    public void setConnectionStatusCallbackReference(ConnectionStatusCallback connectionStatusCallbackReference) {
        this.connectionStatusCallbackReference = connectionStatusCallbackReference;
    }

    public void setNextVideoFrameCallbackReference(NextVideoFrameCallback nextVideoFrameCallbackReference) {
        this.nextVideoFrameCallbackReference = nextVideoFrameCallbackReference;
    }

    public void setSendCommandCallbackReference(SendCommandCallback sendCommandCallbackReference) {
        this.sendCommandCallbackReference = sendCommandCallbackReference;
    }

    public void setErrorCallbackReference(ErrorCallback errorCallbackReference) {
        this.errorCallbackReference = errorCallbackReference;
    }

    public void setOpenGLRendererCallbackReference(OpenGLRendererCallback openGLRendererCallbackReference) {
        this.openGLRendererCallbackReference = openGLRendererCallbackReference;
    }

    public void setHwH264RendererCallbackReference(HwH264RendererCallback hwH264RendererCallbackReference) {
        this.hwH264RendererCallbackReference = hwH264RendererCallbackReference;
    }

    /**
     * Calling a static native method initializes the class, and instance methods need getInstance,
     * which does the same. Either way the libraries are loaded before any of these methods runs.
     */
    public static native void setServerUrl(String url);

    public native void initViewer();

    public native void startViewer(String uuid);

    public native void reinitViewer(String config);

    public native void stopViewer();

    public native void finalizeViewer();

    public native void unmute(int channel);

    public native void mute(int channel);

    public native void unmuteAll();

    public native void muteAll();

    public native void refreshDeviceList();

    public native long getTotalUsage();

    public native int startVideoLocal(String path);

    public native boolean startVideo(int channel, boolean withAudio);

    public native void stopVideo(int channel);

    public native boolean getSingleImages(int channel, boolean encode, float resolutionPercent);
    
    public native boolean sendCommand(int channel, String command);

    public native boolean initOpenGLRenderer(int channel, int bufferHeight, int bufferWidth, boolean videoStream);

    public native void lockOpenGLMutex();

    public native void unlockOpenGLMutex();

    public native int requestOpenGLRenderer(int channel);

    public native boolean renderOpenGL(int channel);

    public native boolean renderOpenGLToImage(int channel);

    public native void stopOpenGLRenderer(int channel);

    public native boolean initHwH264Renderer(int channel, int bufferHeight, int bufferWidth, boolean videoStream);

    public native int requestHwH264Renderer(int channel);

    public native boolean renderHwH264(int channel);

    public native void stopHwH264Renderer(int channel);

    public native boolean setMicrophoneGain(int channel, float gain);

    public native boolean startTwoWayAudio(int channel);

    public native boolean stopTwoWayAudio(int channel);

    static class LibrariesLoader {
        private static LibrariesLoader instance = null;

        private LibrariesLoader() {
            // Delegates to CommClient's loader instead of loading the libraries itself, so
            // HomeMonitor and CommClient share one load whichever class is used first.
            CommClient.LibrariesLoader.get(); // eager loading
        }

        /**
         * Follows the same once-only pattern as CommClient's loader, so the delegation in the
         * constructor also runs at most once.
         */
        static synchronized LibrariesLoader get() {
            if (instance == null) {
                instance = new LibrariesLoader();
            }
            return instance;
        }
    }

}
