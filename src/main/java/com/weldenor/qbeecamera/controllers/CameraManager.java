/*
 * Keeps the app's camera list in step with the server and wraps the shared HomeMonitor video
 * viewer. The constructor registers callbacks with the HomeMonitor singleton and starts its
 * viewer; each decoded frame is stored on the app's camera object and announced by broadcast.
 * Camera records arrive through updateCameras, while online states arrive separately through
 * onDeviceActive and are held in cameraStatuses until the matching camera exists. The
 * viewerStopped flag gates every streaming call: until startViewer runs, or after stopViewer,
 * those calls skip the monitor and return false or 0.
 */
package com.weldenor.qbeecamera.controllers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weldenor.commonclient.HomeMonitor;
import com.weldenor.commonclient.model.Device;
import com.weldenor.commonutilityandroid.camera.CameraOpenGLRenderer;
import com.weldenor.commonutilityandroid.camera.CameraStreamHelper;
import com.weldenor.commonutilityandroid.camera.CameraStreamRenderer;
import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.qbeecamera.QBeeCameraApplication;
import com.weldenor.qbeecamera.prefs.AppDataManager;
import com.weldenor.qbeecamera.http.ServerUriProvider;
import com.weldenor.qbeecamera.model.CameraStatus;
import com.weldenor.qbeecamera.model.retrofit.Camera;
import com.weldenor.qbeecamera.utils.AppAccessor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Class which manage all about cameras.
 */
public class CameraManager {
	/**
	 * Starts true, so every call into the monitor is skipped until startViewer runs; it also keeps
	 * a start or stop from being sent twice.
	 */
	protected boolean viewerStopped = true;
	/**
	 * Insertion order is kept, so iteration, as in findCameraByMac, follows the order in which
	 * cameras were added.
	 */
	private Map<Integer, Camera> cameras = new LinkedHashMap<Integer, Camera>();
	/**
	 * Statuses by camera id, kept even for cameras not yet listed so updateCameras can apply them
	 * when the camera arrives.
	 */
	private Map<Integer, CameraStatus> cameraStatuses = new HashMap<Integer, CameraStatus>();
	protected final QBeeCameraApplication app = AppAccessor.getApp();

	public CameraManager() {
		initHomeMonitor();
		initViewer();
	}
	
	public Map<Integer, Camera> getCameras() {
		return this.cameras;
	}
	
	private void initHomeMonitor() {
		Log.d(this, "initHomeMonitor");
		HomeMonitor homeMonitor = getMonitor();
		HomeMonitor.setServerUrl(ServerUriProvider.getServerUri());
		homeMonitor.setConnectionStatusCallbackReference(new HomeMonitor.ConnectionStatusCallback() {
			@Override
			public void call(final int connectionStatus, final boolean cloudConnection) {
				Log.d(this, "setConnectionStatusCallbackReference");
				 onConnectionStatus(connectionStatus, cloudConnection);
			}
		});
		homeMonitor.setNextVideoFrameCallbackReference(new HomeMonitor.NextVideoFrameCallback() {
			@Override
			public void call(final byte[] data, final int length, final int cameraId) {
				Log.d(this, "setNextVideoFrameCallbackReference");
				// The length argument is not passed on; onVideoFrame decodes the whole array.
				onVideoFrame(data, cameraId);
			}
		});
		homeMonitor.setSendCommandCallbackReference(new HomeMonitor.SendCommandCallback() {
			@Override
			public void call(String url, boolean codeSuccess) {
				 Log.d(this, "setSendCommandCallbackReference");

			}
		});
		homeMonitor.setErrorCallbackReference(new HomeMonitor.ErrorCallback() {
			@Override
			public void call(String errorMessage, int errorCode) {
				Log.d(this, "setErrorCallbackReference");
				 // Errors reach onConnectionStatus with the error code as the status and
				 // cloudConnection false.
				 onConnectionStatus(errorCode, false);

			}
		});
		homeMonitor.setOpenGLRendererCallbackReference(new HomeMonitor.OpenGLRendererCallback() {
			@Override
			public void call(int index) {
				CameraOpenGLRenderer.render(index);
			}
		});
		homeMonitor.setHwH264RendererCallbackReference(new HomeMonitor.HwH264RendererCallback() {
			@Override
			public void call(int id, ByteBuffer data, int length) {
				CameraStreamRenderer.render(id, data, length);
			}
		});
		Log.d(this, "initHomeMonitorEnd");
	}
	
	public void onDeviceActive(Device device, int status) {
		// Device reports are dropped while the session is not valid.
		boolean connected = app.getSessionController().isSessionValid();
		if (connected) {
			int id = device.getId();
			// A status of 1 marks the camera active and any other value marks it inactive; the
			// status is stored even when the camera is not yet known.
			CameraStatus cameraStatus = new CameraStatus(id, device.getPort(), status == 1);
			cameraStatuses.put(id, cameraStatus);
			Camera camera = this.getCamera(id);
			Log.d(this, "activeCallback status " + id + " " + status);
			if (camera != null) {
				Log.d(this, "activeCallback addCameraStatus camera found " + id);
				// updateStatus always returns true, so a known camera always causes a status
				// broadcast, whether or not its state changed.
				if (updateStatus(camera, cameraStatus)) {
					broadcastCameraStatus(camera.getCameraId());
				}
			} else {
				Log.d(this, "activeCallback addCameraStatus camera NOT found " + id);
			}
		}
	}
	
	public synchronized void removeCamera(int id) {
		cameras.remove(id);
		cameraStatuses.remove(id);
	}
	
	/**
	 * Makes the local list match the remote one: known cameras are updated in place, and new ones
	 * get any stored status, a tile and a place in the map. Cameras missing from the remote list
	 * are removed along with their status.
	 */
	public synchronized void updateCameras(List<Camera> remoteCameras) {
		boolean updated = false;
		QBeeDeviceController networkController = app.getSessionController();
		List<Integer> ids = new ArrayList<Integer>();
		Log.d(this, "setCameras");
		for (Camera newCamera : remoteCameras) {
			int cameraId = newCamera.getCameraId();
			Log.d(this, "activeCallback id " + cameraId);
			ids.add(cameraId);
			// Updating an existing camera does not count as a change for pruning.
			if (cameras.containsKey(cameraId)) {
				cameras.get(cameraId).update(newCamera);
			} else {
				CameraStatus cameraStatus = cameraStatuses.get(cameraId);
				if (cameraStatus != null) {
					updateStatus(newCamera, cameraStatus);
				}
				cameras.put(cameraId, newCamera);
				networkController.addCameraTile(newCamera);
				Log.d(this, "activeCallback camera not exists - added "+cameraId);
				updated  = true;
			}
		}
		// The iterator's own remove is used because removing through the map while looping over
		// its key set would throw ConcurrentModificationException.
		for (Iterator<Integer> iterator = cameras.keySet().iterator(); iterator.hasNext();) {
			int id = iterator.next();
			if (!ids.contains(id)) {
				iterator.remove();
				cameraStatuses.remove(id);
				Log.d(this, "camera removed");
				updated = true;
			}
		}
		if (updated) {
			Log.d(this, "camera list update");
			// Tile keys are pruned only after a camera was added or removed.
			networkController.pruneCameraKeys();
		}
	}
	
	public void clearCameras() {
		cameras.clear();
		cameraStatuses.clear();
	}

	public void sendNextFrameBroadcast(int cameraId) {
		app.sendCameraStatusBroadcast(cameraId, "com.weldenor.qbeecamera.nextFrame");
	}
	
	public void startViewer(String url) {
		// Only the first start after a stop reaches the monitor.
		if (viewerStopped) {
			viewerStopped = false;
			getMonitor().startViewer(url);
		}
	}

	public void stopViewer() {
		if (!viewerStopped) {
			viewerStopped = true;
			getMonitor().stopViewer();
		}
	}

	public boolean startVideo(int cameraId, boolean highQuality) {
		return viewerStopped ? false : getMonitor().startVideo(cameraId, highQuality);
	}

	public void stopVideo(int cameraId) {
		if (!viewerStopped) {
			 getMonitor().stopVideo(cameraId);
		}
	}
	
	public boolean initRenderer(CameraStreamHelper.RendererType type, int cameraId, int height, int width, boolean force) {
		boolean result = false;
		if (!viewerStopped) {
			HomeMonitor monitor = getMonitor();
			// OPEN_GL selects the OpenGL renderer, and every other type selects the HwH264
			// renderer.
			if (type.equals(CameraStreamHelper.RendererType.OPEN_GL)) {
				result = monitor.initOpenGLRenderer(cameraId, height, width, force);
			} else {
				result = monitor.initHwH264Renderer(cameraId, height, width, force);
			}
		}
		return result;
	}

	public int requestRenderer(CameraStreamHelper.RendererType type, int cameraId) {
		int result = 0;
		if (!viewerStopped) {
			HomeMonitor monitor = getMonitor();
			if (type.equals(CameraStreamHelper.RendererType.OPEN_GL)) {
				result = monitor.requestOpenGLRenderer(cameraId);
			} else {
				result = monitor.requestHwH264Renderer(cameraId);
			}
		}
		return result;
	}

	public boolean renderFrame(CameraStreamHelper.RendererType type, int cameraId) {
		boolean result = false;
		if (!viewerStopped) {
			HomeMonitor monitor = getMonitor();
			if (type.equals(CameraStreamHelper.RendererType.OPEN_GL)) {
				result = monitor.renderOpenGL(cameraId);
			} else {
				result = monitor.renderHwH264(cameraId);
			}
		}
		return result;
	}
	
	public void stopRenderer(CameraStreamHelper.RendererType type, int cameraId) {
		if (!viewerStopped) {
			HomeMonitor monitor = getMonitor();
			// The test is written the other way round from the methods above, but the mapping is
			// the same: OPEN_GL stops the OpenGL renderer.
			if (!type.equals(CameraStreamHelper.RendererType.OPEN_GL)) {
				monitor.stopHwH264Renderer(cameraId);
			} else {
				monitor.stopOpenGLRenderer(cameraId);
			}
		}
	}
	
	public void lockRenderMutex() {
		if (!viewerStopped) {
			 getMonitor().lockOpenGLMutex();
		}
	}

	public void unlockRenderMutex() {
		if (!viewerStopped) {
			 getMonitor().unlockOpenGLMutex();
		}
	}
	
	public void muteAll() {
		if (!viewerStopped) {
			 getMonitor().muteAll();
		}
	}

	public void unmuteAll() {
		if (!viewerStopped) {
			 getMonitor().unmuteAll();
		}
	}
	
	public void mute(int cameraId) {
		if (!viewerStopped) {
			getMonitor().mute(cameraId);
		}
	}

	public void unmute(int cameraId) {
		if (!viewerStopped) {
			getMonitor().unmute(cameraId);
		}
	}
	
	public int startLocalVideo(String ipAddress) {
		return viewerStopped ? 0 : getMonitor().startVideoLocal(ipAddress);
	}
	
	public boolean startTwoWayAudio(int cameraId) {
		return viewerStopped ? false : getMonitor().startTwoWayAudio(cameraId);
	}
	
	public boolean stopTwoWayAudio(int cameraId) {
		return viewerStopped ? false : getMonitor().stopTwoWayAudio(cameraId);
	}
	
	public boolean setMicrophoneGain(int cameraId, float gain) {
		return viewerStopped ? false : getMonitor().setMicrophoneGain(cameraId, gain);
	}
	
	public Camera getCamera(int id) {
		return cameras.get(id);
	}
	
	public Camera findCameraByMac(String mac) {
		Camera result = null;
		for (Camera camera : cameras.values()) {
			// equals is called on the given mac, so a null mac throws. The first match in
			// insertion order wins, and null means no match.
			if (mac.equals(camera.getMac())) {
				result = camera;
				break;
			}
		}
		return result;
	}
	
	public void refreshDeviceList() {
		if (!viewerStopped) {
			 getMonitor().refreshDeviceList();
		}
	}

	private void onConnectionStatus(final int connectionStatus, final boolean cloudConnection) {
	}
	
	private void onVideoFrame(final byte[] data, final int cameraId) {
		if (data != null) {
			try {
				InputStream istr = new ByteArrayInputStream(data);
				// Data that does not decode to a bitmap is logged and skipped; a decoded frame
				// replaces the camera's last image before the next-frame broadcast.
				Bitmap imageBitmap = BitmapFactory.decodeStream(istr);
				istr.close();
				if (imageBitmap == null) {
					Log.w(this, "Bitmap frame is null!");
				} else {
					CameraStreamHelper.CameraInterface camera = app.getCamera(cameraId);
					if (camera != null) {
						camera.setLastImage(imageBitmap);
						sendNextFrameBroadcast(cameraId);
					}
				}
			} catch (Throwable e) {
				Log.e(this, "Exception in onNextVideoFrame: " + e.getMessage());
			}
		}
	}
	

	public void broadcastCameraStatus(int cameraId) {
		Log.d(this, "Camera send broadcast CAMERA_STATUS_CHANGE_ACTION");
		app.sendCameraStatusBroadcast(cameraId, "com.weldenor.qbeecamera.cameraStatus");
	}
	
	public void broadcastPrivacyChange(int cameraId) {
		Log.d(this, "Camera send broadcast CAMERA_PRIVACY_CHANGE_ACTION");
		app.sendCameraStatusBroadcast(cameraId, "com.weldenor.qbeecamera.cameraPrivacy");
	}
	
	public void broadcastRecording(int cameraId) {
		Log.d(this, "Camera send broadcast CAMERA_RECORDING_BROADCAST_ACTION");
		app.sendCameraStatusBroadcast(cameraId, "com.weldenor.qbeecamera.activity.recording");
	}
	
	public void saveCamera(Camera camera) {
		AppDataManager.getAppDataManager().updateOfflineCamera(camera);
	}
	
	public void broadcastEnvironmentChange(int cameraId) {
		Log.d(this, "Camera send broadcast CAMERA_ENVIROMENT_CHANGE_ACTION");
		app.sendCameraStatusBroadcast(cameraId, "com.weldenor.qbeecamera.cameraEnviroment");
	}
	
	private HomeMonitor getMonitor() {
		return HomeMonitor.getInstance();
	}
	
	private void initViewer() {
		Log.d(this, "initViewer");
		getMonitor().initViewer();
		Log.d(this, "initViewerEnd");
	}
	
	private boolean updateStatus(Camera camera, CameraStatus status) {
		// The camera is saved only when updateCameraStatus reports a change; the return value does
		// not depend on that.
		if (camera.updateCameraStatus(status.isActive(), status.getPort())) {
			saveCamera(camera);
		}
		return true;
	}
}
