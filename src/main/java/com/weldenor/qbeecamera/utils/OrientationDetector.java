/*
 * Holds an activity in one required orientation through an OrientationClient.
 * checkScreenOrientation compares each configuration with the required one. On a mismatch it
 * requests the required orientation from the client, unless it is not yet forcing and the client
 * reports a lock. On a match, with sensor use on, it registers an accelerometer listener. The
 * first time the listener reads the required orientation, it stops forcing 300 ms later by turning
 * sensor use off, unregistering and requesting an unspecified orientation. onConfigurationChanged
 * clears the forced flag before checking.
 */
package com.weldenor.qbeecamera.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.weldenor.commonutilityandroid.log.Log;
import com.weldenor.commonutilityandroid.utils.AndroidUtils;

import lombok.NonNull;

public class OrientationDetector {

	public enum ScreenOrientation { LANDSCAPE, PORTRAIT }
	
	protected ScreenOrientation correctOrientation;
	/**
	 * When true, a mismatch is corrected without asking isOrientationLocked;
	 * onConfigurationChanged resets it on each configuration change.
	 */
	private boolean forced;
	/**
	 * Only stopForcingOrientation sets this false and nothing sets it back, so after that matching
	 * configurations no longer register the listener and readings no longer schedule a stop.
	 */
	private boolean useSensor;
	private SensorManager sensorManager;
	private SensorListener sensorListener;
	private OrientationClient client;
	
	/**
	 * Made on the constructing thread, so the delayed stop in SensorListener runs on that thread's
	 * looper.
	 */
	private Handler handler = new Handler();
	
	public OrientationDetector(@NonNull OrientationClient client,
			@NonNull ScreenOrientation correctOrientation, boolean withForce, boolean useSensor) {
		if(client == null) {
			throw new NullPointerException("forcerClient");
		}
		if(correctOrientation == null) {
			throw new NullPointerException("correctOrientation");
		}
		this.client = client;
		this.forced = withForce;
		this.correctOrientation = correctOrientation;
		this.useSensor = useSensor;
		this.sensorListener = new SensorListener();
		sensorManager = (SensorManager) AppAccessor.getApp().getSystemService(Activity.SENSOR_SERVICE);
	}

    /**
     * Checks current screen orientation and forces the correct one if it is not correct.
     */
    public boolean checkScreenOrientation(Configuration newConfig) {
		Log.d("Orientation", "checkScreenOrientation "+newConfig.orientation);
    	// The result is false for a wrong orientation, whether it was left alone because of a lock
    	// or corrected, and true when it already matches.
    	if(!isOrientationCorrect(newConfig)) {
			Log.d("Orientation", "checkScreenOrientation incorrect "+forced);
	    	if (!forced) {
	    		// A lock is honoured only while not forcing; once unlocked, forced becomes true
	    		// and stays so until the next onConfigurationChanged.
	    		if (client.isOrientationLocked()) {
	    			return false;
	    		}
	    		forced = true;
	    	}
			// Force configured orientation.
	    	if(forced){
				Log.d("Orientation", "checkScreenOrientation incorrect force");
	    		client.setRequestedOrientation(isLandscapeRequired() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
	    				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    		return false;
	    	}
    	} else if(useSensor) {
			setSensorListening(true);
    	}
    	return true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
		Log.d("Orientation","onConfiguarationChange "+this);
    	forced = false;
    	checkScreenOrientation(newConfig);
    }
    
    /**
     * Start forcing current orientation
     */

    public void forceCurrentOrientation() {
    	setSensorListening(false);
		forced = true;
    }
    
    public interface OrientationClient {

		/**
		 * Can be used to prevent preemptive orientation change.
		 */
		boolean isOrientationLocked();
		
		/**
		 * Sets the preferred orientation of the screen.
		 */
		void setRequestedOrientation(int orientation);

	}
    
    private void setSensorListening(boolean enabled) {
    	if(enabled) {
    		Log.d("Orientation", "detectScreenOrientationUsingSensor enabled");
    		// Start collecting data
    		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    	} else {
    		Log.d("Orientation", "detectScreenOrientationUsingSensor disabled");
    		sensorManager.unregisterListener(sensorListener);
    	}
    }
    
    /**
     * Stop forcing orientation based on accelerometer
     */
    private void stopForcingOrientation() {
		useSensor = false;
    	// Stop orientation force
    	setSensorListening(false);
    	// UNSPECIFIED hands orientation back to the system, ending the request made in
    	// checkScreenOrientation.
    	client.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    
    private boolean isOrientationCorrect(Configuration newConfig) {
    	boolean isLandscape = AndroidUtils.isLandscape(newConfig);
    	// Only landscape versus not-landscape is compared, so any non-landscape configuration
    	// counts as portrait.
    	return isLandscape == isLandscapeRequired();
    }

    private boolean isLandscapeRequired() {
    	return correctOrientation.equals(ScreenOrientation.LANDSCAPE);
    }

    /**
     * Checks whether {@code orientation} is the correct orientation.
     */
    private boolean isRequiredOrientation(ScreenOrientation orientation) {
    	return correctOrientation != null && correctOrientation.equals(orientation);
    }
    
    class SensorListener implements SensorEventListener {

		ScreenOrientation orientation;
		
		@Override
		public void onSensorChanged(SensorEvent se) {
		    // values[1] is acceleration along the device's y axis in m/s²; held upright, gravity
		    // gives about 9.8, outside ±6.5, so PORTRAIT; on its side y is near 0, so LANDSCAPE;
		    // exactly ±6.5 counts as PORTRAIT.
		    float y = se.values[1];
		    if (y < 6.5f && y > -6.5f) {
		    	updateOrientation(ScreenOrientation.LANDSCAPE);
		    } else {
		    	updateOrientation(ScreenOrientation.PORTRAIT);
		    }
		}
		private void updateOrientation(final ScreenOrientation orientation) {
			// Acts only when the classification changes; the first reading always does, because
			// orientation starts null.
			if (this.orientation != orientation) {
		    	// A stop is scheduled only while sensor use is on and the reading matches the
		    	// required orientation; useSensor is checked now, not when the runnable runs.
		    	final boolean forcing = useSensor && isRequiredOrientation(orientation);
				Log.d("Orientation", "Detected orientation "+orientation);
				this.orientation = orientation;
		    	if(forcing) {
		    		handler.postDelayed(new Runnable() {

						@Override
						public void run() {
				    		// If current orientation becomes correct we stop forcing orientation.
							Log.d("Orientation", "onSensorChanged stopForceScreenOrientation "+orientation);
				    		stopForcingOrientation();
						}
					}, 300);
		    	}
			}
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    }
    
}
