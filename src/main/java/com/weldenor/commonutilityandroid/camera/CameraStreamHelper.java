/*
 * Static facade that routes camera streaming and renderer calls to one CameraStreamController
 * supplied through init, which must run first because every other method calls through that field.
 * Streaming state lives on each CameraInterface. startStreaming and stopStreaming check and set
 * its streaming flag, choose between a remote and a local video start, and attach or detach the
 * camera on a CameraStreamRenderer. updateCamera turns a camera status update into a start or a
 * stop. The remaining static methods pass renderer requests from CameraOpenGLRenderer straight to
 * the controller.
 */
package com.weldenor.commonutilityandroid.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.weldenor.commonutilityandroid.log.Log;

import java.util.List;

public class CameraStreamHelper {
    private static final String TAG = "CameraStreamHelper";
    private static CameraStreamController cameraStreamController;

    /**
     * Selects the renderer kind for the controller; CameraOpenGLRenderer passes OPEN_GL in each of
     * its calls.
     */
    public enum RendererType {
        HW_H264,
        OPEN_GL
    }

    /**
     * getCameraId identifies the camera to renderers and to controller.stopVideo, while getHmId is
     * the id a remote start uses; -1 is the value stopVideo stores through setLocalHmId and the
     * value startVideo treats as absent.
     */
    public interface CameraInterface {
        int getCameraId();

        boolean isReady();

        boolean isPrivacyOn();

        boolean isStreaming();

        void setStreaming(boolean streaming);

        int getHmId();

        void setLocalHmId(int hmId);

        Uri getUri();

        Bitmap getLastImage();

        void setLastImage(Bitmap bitmap);
    }

    public interface CameraStreamController {

        boolean isLocalMode();

        boolean isLocalConnection();

        Activity getCurrentContext();

        void sendNextFrameBroadcast(int cameraId);

        boolean initRenderer(CameraStreamHelper.RendererType type, int rendererId, int width, int height, boolean cropImage);

        int requestRenderer(CameraStreamHelper.RendererType type, int cameraId);

        void stopRenderer(CameraStreamHelper.RendererType type, int rendererId);

        boolean render(CameraStreamHelper.RendererType type, int rendererId);

        void lockOpenGLMutex();

        void unlockOpenGLMutex();

        void stopVideo(int cameraId);

        void startVideo(int hmCameraId, boolean bLowDelay);

        int startVideoLocal(String uri);
    }

    /**
     * Stores the controller used by every other static method; a later call replaces it.
     */
    public static void init(CameraStreamController cameraStreamController){
        CameraStreamHelper.cameraStreamController = cameraStreamController;
        return;
    }

    private static void startVideo(CameraInterface mCameraDesc, boolean bLowDelay) {

        Log.d(TAG,"Video camera " + mCameraDesc.getHmId());
        // A camera already streaming is stopped first, which also resets its local id to -1, so a
        // start restarts instead of stacking.
        if(mCameraDesc.isStreaming()) {
            stopVideo(mCameraDesc);
        }

        if(!mCameraDesc.isPrivacyOn()) {

            // Starts remotely unless in local mode, or unless the connection is local and the id
            // is -1. Example: local mode off, local connection on and id -1 take the local branch;
            // the same with id 5 goes remote.
            if(!cameraStreamController.isLocalMode() && ( !cameraStreamController.isLocalConnection() || mCameraDesc.getHmId() != -1)) {
                Log.d(TAG,"Video remote streaming " + mCameraDesc.getHmId());
                cameraStreamController.startVideo(mCameraDesc.getHmId(), bLowDelay);
            } else {
                Log.d(TAG,"Video local streaming "+ cameraStreamController.isLocalMode() + " " +cameraStreamController.isLocalConnection());
                // A local start plays from the camera URI and records the id the controller
                // returns through setLocalHmId.
                int hmId = cameraStreamController.startVideoLocal(mCameraDesc.getUri().toString());
                mCameraDesc.setLocalHmId(hmId);
               }
        } else {
            Log.d(TAG,"startVideo failed - privacy on");
        }


    }

    private static void stopVideo(final CameraInterface mCameraDesc) {
        Log.d(TAG,"Video stopVideo");

        // Stops by camera id, then clears the streaming flag and resets the local id to -1.
        cameraStreamController.stopVideo(mCameraDesc.getCameraId());

        mCameraDesc.setStreaming(false);
        mCameraDesc.setLocalHmId(-1);
    }

    public static void stopVideo(List<? extends CameraInterface> mCameraDescList) {
        // Stops each camera in the list whatever its streaming flag says.
        for (CameraInterface mCameraDesc : mCameraDescList
             ) {
            stopVideo(mCameraDesc);
        }
    }

    public static void startStreaming(CameraStreamRenderer surfaceView, CameraInterface cameraDesc, boolean reconnect) {
        // Does nothing when either argument is null or the camera is already streaming, so
        // repeated updates do not restart video.
        if(surfaceView != null && cameraDesc != null && !cameraDesc.isStreaming()) {
            Log.d(TAG,"startStreaming");
            startVideo(cameraDesc, reconnect);
            surfaceView.setCamera(cameraDesc);
            cameraDesc.setStreaming(true);
        }
    }

    public static void stopStreaming(CameraStreamRenderer surfaceView, CameraInterface cameraDesc, boolean allowSendMessage) {
        // Video is stopped only for a camera that reports streaming, but a given renderer is
        // detached in every case.
        if(cameraDesc != null && cameraDesc.isStreaming()) {
            Log.d(TAG,"stopStreaming");
            stopVideo(cameraDesc);
        }
        if(surfaceView != null) {
            surfaceView.setCamera(null);
            // playerStop runs only when the caller allows messages; updateCamera passes false.
            if(allowSendMessage)
            {
                surfaceView.playerStop();
            }
        }
    }

    public static void updateCamera(CameraStreamRenderer surfaceView, CameraInterface cameraDesc, int cameraID, boolean reconnect) {
        Log.d(TAG,"updateCamera");
        // Ignored in local mode, for a null descriptor, or when the update concerns a different
        // camera id.
        if(cameraDesc != null && !cameraStreamController.isLocalMode() && cameraDesc.getCameraId() == cameraID) {
            Log.d(TAG,"updateCamera " + cameraDesc.isStreaming());
            // Ready with privacy off starts streaming, which does nothing if already streaming;
            // any other state stops without playerStop.
            if (cameraDesc.isReady() && !cameraDesc.isPrivacyOn())
                startStreaming(surfaceView, cameraDesc, reconnect);
            else
            {
                stopStreaming(surfaceView, cameraDesc, false);
            }

        }
    }

    public static Activity getCurrentContext(){
        return cameraStreamController.getCurrentContext();
    }

    public static void sendNextFrameBroadcast(int id){
        cameraStreamController.sendNextFrameBroadcast(id);
        return;
    }

    /**
     * Passes through unchanged; CameraOpenGLRenderer calls it with OPEN_GL on the first draw for
     * each renderer id.
     */
    public static boolean initRenderer(RendererType type, int rendererId, int width, int height, boolean cropImage){
        return cameraStreamController.initRenderer(type, rendererId,  width,  height,  cropImage);
    }

    public static int requestRenderer(RendererType type, int cameraId){
        return cameraStreamController.requestRenderer(type, cameraId);
    }

    public static void stopRenderer(RendererType type, int rendererId){
        cameraStreamController.stopRenderer( type, rendererId);
        return;
    }

    public static boolean render(RendererType type, int rendererId){
        return cameraStreamController.render(type, rendererId);
    }

    /**
     * Lock and unlock bracket initRenderer and render inside CameraOpenGLRenderer.onDrawFrame.
     */
    public static void lockOpenGLMutex(){
        cameraStreamController.lockOpenGLMutex();
        return;
    }

    public static void unlockOpenGLMutex(){
        cameraStreamController.unlockOpenGLMutex();
        return;
    }

}
