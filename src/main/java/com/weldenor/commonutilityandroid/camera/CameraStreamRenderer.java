/*
 * Decodes an H.264 camera stream with a hardware MediaCodec and draws the frames onto a
 * SurfaceView's surface. setCamera asks CameraStreamHelper for a renderer id and stores this
 * instance under that id in a static map. The static render method then finds the instance by id
 * and hands each frame to requestRender, which passes it to PlayerThread.postFrame on the calling
 * thread. The surface callbacks create, start and interrupt that PlayerThread. Its run method only
 * waits for interruption and then stops and releases the decoder, which lives in the outer class's
 * field. Visibility changes, the post-render callback and thread start/stop are posted to the UI
 * thread.
 */
package com.weldenor.commonutilityandroid.camera;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.weldenor.commonutilityandroid.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class CameraStreamRenderer implements SurfaceHolder.Callback {
	/**
	 * Shared by all instances. setupHMCRenderer adds an entry and stopHwH264Renderer removes it,
	 * so render reaches only renderers that hold a live id. It is concurrent because render is
	 * static and does its lookup without holding any instance lock.
	 */
	private static Map<Integer, CameraStreamRenderer> renderers = new ConcurrentHashMap<Integer, CameraStreamRenderer>();
	/**
	 * Zero means no renderer has been requested. stopHwH264Renderer and
	 * requestRenderIfPicturePresent both test for it.
	 */
	private int rendererId = 0;
	private CameraStreamHelper.CameraInterface camera;
	private SurfaceView view;
	private RendererCallback callback;
	private boolean rendererInitialized;
	private boolean cropImage;
	/**
	 * Volatile because it is written inside UI-thread runnables and read from whichever thread
	 * calls requestRender.
	 */
	private volatile PlayerThread mPlayer;
	private volatile boolean isPrintOptionEnabled;
	private int w, h;
	/**
	 * Owned by the outer class but created, fed and released by PlayerThread. initDecoder releases
	 * whatever codec is already here before creating a new one.
	 */
	private MediaCodec decoder;

	public CameraStreamRenderer(SurfaceView view, RendererCallback callback) {
		this.view = view;
		this.callback = callback;
		// Registering here is what makes surfaceChanged build the player once the surface has a
		// size.
		view.getHolder().addCallback(this);
	}

	public int getId() {
		return rendererId;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(this, "surfaceCreated " + rendererId);
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, int format, final int width, final int height) {
		Log.d(this, "surfaceChanged " + rendererId);
		
		// A player is built only when none exists, so later size changes keep the first thread and
		// the width and height it was given.
		if(mPlayer == null){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The surface's current width and height become the decoder's video size in
					// initDecoder.
					mPlayer = new PlayerThread(holder.getSurface(), width, height);
					mPlayer.start();
				}
			});
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(this, "surfaceDestroyed " + rendererId);
		// Interrupting ends the run loop, which then stops and releases the decoder under the
		// player's lock.
		if(mPlayer != null)
			mPlayer.interrupt();
		
		stopHwH264Renderer();
		// Removing the callback stops this object from receiving any further events from this
		// holder.
		holder.removeCallback(this);
	}
	
	public void playerStart(){
		Log.d(this, "player Started !!!!!");
		if(mPlayer != null)
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// A thread starts only once, and surfaceChanged starts the player it builds.
					if (mPlayer != null && mPlayer.getState() == Thread.State.NEW)
						mPlayer.start();
				}
			});
	}
	
	public void playerStop(){
		Log.d(this, "player stop !!!!!");
		
		// Clearing mPlayer makes requestRender drop frames, and lets the next surfaceChanged build
		// a fresh thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mPlayer != null){
					mPlayer.interrupt();
					mPlayer = null;
				}				
			}
		});
	}

	public void setPrintOption(boolean isPrintOption) {
		this.isPrintOptionEnabled = isPrintOption;
	}

	public void setWidth(int w) {
		this.w = w;
	}

	public void setHeight(int h) {
		this.h = h;
	}

	private void stopHwH264Renderer() {
		// Resetting the id to 0 afterwards means repeated calls, such as from setCamera and then
		// surfaceDestroyed, do nothing.
		if (rendererId != 0) {
			Log.d(this, "stopping renderer " + rendererId);
			renderers.remove(rendererId);
			CameraStreamHelper.stopRenderer(CameraStreamHelper.RendererType.HW_H264, rendererId);
			rendererId = 0;
		}
	}

	public Bitmap getLastImage() {
		
		return camera != null ? camera.getLastImage() : null;
	}

	public synchronized void setCamera(CameraStreamHelper.CameraInterface camera) {
		Log.d(this, "setting camera object to LD "
				+ (camera != null ? camera.getCameraId() : null)
				+ ", hiding surface view");
		// The renderer is rebuilt only when the camera id changes or either side is null. For
		// example, setCamera with id 3 followed by another camera object with id 3 keeps the first
		// object and its renderer.
		if ((this.camera == null) || (camera == null)
				|| (camera.getCameraId() != this.camera.getCameraId())) {
			stopHwH264Renderer();
			this.camera = camera;
			if (this.camera != null) {
				setupHMCRenderer();
			}
		}
	}

	/**
	 * The map entry is made before initRenderer, so the id can be found by render straight away. A
	 * failed init is only logged, and the renderer stays registered.
	 */
	private void setupHMCRenderer() {
		Log.d(this, "setupHMCRenderer");
		int cameraId = camera.getCameraId();
		rendererId = CameraStreamHelper.requestRenderer(
				CameraStreamHelper.RendererType.HW_H264, cameraId);
		renderers.put(rendererId, this);
		rendererInitialized = false;
		
		if (!CameraStreamHelper.initRenderer(
				CameraStreamHelper.RendererType.HW_H264, rendererId, 0, 0,
				cropImage)) {
			Log.w(this, "failed to init renderer");
		}
		Log.d(this, "created renderer " + rendererId);
	}

	/**
	 * Frames for an id that is not in the map are silently dropped.
	 */
	public static void render(int rendererId, ByteBuffer dataBuffer, int frameType) {
		
		CameraStreamRenderer renderer = findRenderer(rendererId);
		if(renderer != null){
			renderer.requestRender(dataBuffer, frameType);			
		}
	}

	/**
	 * Synchronized with setCamera, so the camera cannot be swapped while a frame is being handled.
	 */
	private synchronized void requestRender(ByteBuffer dataBuffer, int frameType) {
		// playerStop clears mPlayer on the UI thread, so the player is read once.
		PlayerThread player = mPlayer;
		if(player != null && camera != null){
			
			// The view is made visible on the first frame that arrives while it is hidden.
			if (view.getVisibility() != View.VISIBLE) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.i(this, "showing Surface view with renderer "
								+ rendererId);
						
						view.setVisibility(View.VISIBLE);
					}
				});
			}
			// With privacy on, the frame is not decoded, but the broadcast and onPostRender still
			// happen for it.
			if(camera != null && !camera.isPrivacyOn())
				player.postFrame(dataBuffer, frameType);
			
			CameraStreamHelper.sendNextFrameBroadcast(camera.getCameraId());
			
			// Posted once for every frame: it raises the view and redraws its parent on the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d(this, "callback.onPostRender()");
					
					view.bringToFront();
					if (callback != null) {
						callback.onPostRender();
					}
					((View)view.getParent()).invalidate();
				}
			});
			
			// The print option lasts for a single rendered frame.
			if(isPrintOptionEnabled)
				isPrintOptionEnabled = false;
				
		}else
			Log.d(this, "mPlayer or camera null");
	}


	/**
	 * Relies on CameraStreamHelper.getCurrentContext returning an object with runOnUiThread, such
	 * as an Activity.
	 */
	private void runOnUiThread(Runnable runnable) {
		CameraStreamHelper.getCurrentContext().runOnUiThread(runnable);
	}

	private static CameraStreamRenderer findRenderer(int rendererId) {
			return renderers.get(rendererId);
	}

	public interface RendererCallback {
		void onPostRender();
	}

	public void setCropImage(boolean crop) {
		cropImage = crop;
	}

	public void requestRenderIfPicturePresent() {
		if ((rendererId != 0) && rendererInitialized) {
		}
	}

	public Bitmap takeScreenshot() {

		// Uses the sizes given to setWidth and setHeight. If neither was called, both are 0, and
		// Bitmap.createBitmap throws IllegalArgumentException for sizes that are not positive.
		int width = w;
		int height = h;

		IntBuffer.allocate(width * height);
		IntBuffer oslBuffer = IntBuffer.allocate(width * height);

		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(oslBuffer);

		return bitmap;
	}

	private void saveBitmap(Bitmap bitmap) {
		String extr = Environment.getExternalStorageDirectory().toString();
		File myPath = new File(extr + "/qbee_camera_images");
		myPath.mkdirs();
		Random generator = new Random();
		int n = 10000;
		// The name carries a random number from 0 to 9999. An existing file with the same name is
		// deleted and replaced, and write errors are only printed.
		n = generator.nextInt(n);
		String fileName = "Image-" + n + ".jpg";
		File file = new File(myPath, fileName);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Holds the decoder state. Frames are pushed in through postFrame on the caller's thread,
	 * while run only keeps the thread alive until it is interrupted.
	 */
	private class PlayerThread extends Thread {
	    private Surface surface;
	    
	    public PlayerThread(Surface surface, int w, int h) {
	        this.surface = surface;
	        codecInited = false;
	        // These w and h belong to the thread and hide the outer fields; postFrame uses them as
	        // the decoder size.
	        this.w = w;
	        this.h = h;
	    }
	    
	    ByteBuffer[] inputBuffers;
		@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
		private void initBuffersOld() {
			// Only used on API 20 and below; newer releases fetch each buffer by index instead.
			inputBuffers = decoder.getInputBuffers();
			outputBuffers = decoder.getOutputBuffers();
		}
		
		ByteBuffer[] outputBuffers;
		
		int frames;
		
		/**
		 * Returns 1 on success and -1 on any failure. On failure codecInited stays false, so
		 * postFrame waits for another config frame. csd-0 and csd-1 are taken from the SPS and PPS
		 * of that frame.
		 */
		public int initDecoder(byte[] csd0File,  byte[] csd1File, int width, int height) {
			try{
			if (decoder  != null)
				decoder.release();
			}catch(Exception e){
				
			}
			try {
				inputBuffers = null;
				outputBuffers = null;
				decoder = MediaCodec.createDecoderByType("video/avc");
			} catch (Exception e) {
				Log.e(this, "Failed to create decoder by type");
				return -1;
			}

			if (decoder == null) {
				Log.e(this, "Can't find video info!");
				return -1;
			}

	        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
	        format.setByteBuffer("csd-0", ByteBuffer.wrap(csd0File));
	        format.setByteBuffer("csd-1", ByteBuffer.wrap(csd1File));
	        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 400000);
	        format.setInteger(MediaFormat.KEY_DURATION, 634467202);
			
			try {
				decoder.configure(format, surface, null, 0);
			} catch (Exception e) {
				Log.e(this, "Failed to configure codec");
				decoder = null;
				return -1;
			}
			frames = 0; 
			try {
				decoder.start();
				if (android.os.Build.VERSION.SDK_INT <= 20){
					initBuffersOld();
				}
				
			} catch (Exception e) {
				Log.e(this, "Failed to start or get buffers");
				decoder = null;
				return -1;
			}

			codecInited = true;
			// Allows one longer retry loop on the first input-buffer request after a fresh init.
			justInited = true;
			Log.d(this, "CodecInited!");
			return 1;
		}
		
	    Boolean codecInited;
	    Boolean justInited = false;
	    /**
	     * Starts true, so P-frames are dropped until an I-frame has been queued. It is set again
	     * whenever queueing or rendering an I-frame fails.
	     */
	    boolean skipPFrame = true;
	    int w, h;
	    
	    public synchronized void postFrame(ByteBuffer dataBuffer, int frameType) {
	    	// Buffers of 32 bytes or fewer are ignored.
	    	if (dataBuffer.limit() > 32 ) {
	    		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
	    		
	    		long timeOutUs = System.currentTimeMillis(); 
	    		
	    		if (frameType == 1 || codecInited) {
	    			if (frameType == 1) {
	    				// config frame: SPS, then PPS, with the SPS length (less 4) in the last byte
	    				int headerLen0 =dataBuffer.get(dataBuffer.limit() - 1);
	    				// Example: limit 40 with last byte 13 gives an SPS of 17 bytes, headerLen1
	    				// = 40 - 1 - 13 - 8 = 18, and a PPS of 22 bytes. That makes 39 bytes read,
	    				// leaving the trailing length byte unread.
	    				int headerLen1 = dataBuffer.limit() - 1 - headerLen0 - 4 * 2;
	    				if (headerLen0 < 0 || headerLen1 < 0
	    						|| (headerLen0 + 4) + (headerLen1 + 4) > dataBuffer.remaining()) {
	    					Log.e(this, "Invalid config frame header lengths");
	    					return;
	    				}
	    				byte[] sps = new byte[headerLen0 + 4];
	    				byte[] pps = new byte[headerLen1 + 4];
	    				dataBuffer.get(sps, 0, headerLen0 + 4);
	    				dataBuffer.get(pps, 0, headerLen1 + 4);
	    				// Once the codec is running, later config frames are consumed but do not
	    				// reconfigure it.
	    				if(!codecInited){
	    					initDecoder(sps, pps, w, h);
	    				}
	    				
	    			}
	    			
	    			if(codecInited){
		    			int inIndex = -100;
		    			boolean iFrame = false;
		    			
		    			// frame type 2 is an I-frame, 3 a P-frame
		    			if (frameType == 2) {
		    				skipPFrame = false;
		    				iFrame = true;
		    			} else if (frameType == 3 && skipPFrame) {
		    				Log.d(this, "Skipping P-frames, due to unsent i-frame");
		    				return;
		    			} 
		    			
		    			if (frameType == 2 || frameType == 3) {
		    				try {
		    					// Waits up to 10 ms (10000 µs) for a free input buffer.
		    					inIndex = decoder.dequeueInputBuffer(10000);
		    				} catch (Exception e) {
		    				}
		    				
		    				
		    				// Only once after an init: up to 10 tries, each dequeuing with a 1 µs
		    				// wait and then sleeping 100 ms. This can block the frame-delivering
		    				// thread for about a second.
		    				if (justInited && inIndex < 0) {
		    					justInited = false;
		    					inIndex = -100;
		    					int retries = 0;
		    					while (inIndex < 0) {
		    						if (retries++ >= 10)
		    							break;
		    						try {
		    							inIndex = decoder.dequeueInputBuffer(1);
		    							sleep(100);
		    						} catch (Exception e) {
		    							inIndex = -100;
		    						}
		    					}
		    				}
		    				if (inIndex >= 0) {
		    					ByteBuffer buffer;
		    					if (android.os.Build.VERSION.SDK_INT > 20){
		    						buffer = decoder.getInputBuffer(inIndex);
		    					}else{
		    						buffer = inputBuffers[inIndex];
		    					}
		    					
		    					try {
		    						buffer.clear();
		    						buffer.put(dataBuffer);
		    						// The size passed is the source buffer's limit. The timestamp
		    						// comes from the running frame count, so frame 50 gets
		    						// 2,000,132 µs.
		    						decoder.queueInputBuffer(inIndex, 0, dataBuffer.limit(), computePresentationTime(frames), 0);
		    						frames++;
		    					} catch (Exception e) {
		    						if (iFrame)
		    							skipPFrame = true;
		    						Log.e(this, "Failed to add buffer!!!");
		    					}
		    				} else {
		    					Log.e(this, "Failed to get input buffer ("+inIndex+") !!!!");
		    					if (iFrame)
		    						skipPFrame = true;
		    					// With codecInited false, frames are dropped until the next config
		    					// frame calls initDecoder, which replaces the current codec.
		    					codecInited = false;
		    				}
		    			}else{
		    				// Config frames end up here too once the codec is initialised, since
		    				// they are neither type 2 nor type 3. The output drain below still
		    				// runs for them.
		    				Log.e(this, "Have no data to post to Codec!!");
		    			}

	    			if(codecInited){
		    			int res = -1;
		    			
		    			try {
		    				// At most one output buffer is drained per posted frame, with a 1 ms
		    				// wait. releaseOutputBuffer with true renders it to the surface.
		    				res = decoder.dequeueOutputBuffer(info, 1000);
		    			} catch (Exception e) {
		    			}
		    			
		    			switch (res) {
		                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
		                    Log.d(this, "New format " + decoder.getOutputFormat());
		                    break;
		                case MediaCodec.INFO_TRY_AGAIN_LATER:
		                    break;
		                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
		    					if (Build.VERSION.SDK_INT <= 20) {
		    						Log.d(this, "INFO_OUTPUT_BUFFERS_CHANGED");
		    						try {
		    							outputBuffers = decoder.getOutputBuffers();
		    						} catch (Exception e) {
		    							codecInited = false;
		    						}
		    					}
				
		                    break;
		                default:
		    					ByteBuffer buf;
		    					if (Build.VERSION.SDK_INT > 20) {
		    						buf = decoder.getOutputBuffer(res);
		    					} else {
		    						buf = outputBuffers[res];
		    					}
		    					try {
		    						decoder.releaseOutputBuffer(res, true);
		    					} catch (Exception e) {										
		    						if (iFrame)
		    							skipPFrame = true;
		    					}
		    					
		    					break;
		    			}
	    			}
	    		}
	    	
				}
			}
		}
		
		/**
		 * At 25 fps frames are 40,000 µs apart. For example, frame 2 gives 132 + 80,000 = 80,132
		 * µs.
		 */
		private long computePresentationTime(int frameIndex) {
	        int framerate = 25;
	        return 132 + 1000000L * frameIndex / framerate;
	    }
	    
	    @Override
	    public void run() {
	        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
	        long timeOutUs = System.currentTimeMillis();
	        
	        // Until the codec is initialised the loop spins without sleeping; after that it sleeps
	        // 40 ms per pass. An interrupt during the sleep breaks out, and Thread.interrupted
	        // clears the flag when it catches an interrupt between sleeps.
	        while (!Thread.interrupted()) {
                if (!codecInited) {
                    continue;
                }
                
                try {
                	sleep(40);
				} catch (InterruptedException e) {
					break;
				}
	        }
	        // Under postFrame's lock, so no frame is inside the codec while it is released.
	        synchronized (this) {
	        // The decoder is stopped only if it was initialised. The outer decoder field is left
	        // pointing at the released codec.
	        if(codecInited){
              codecInited = false;
              if (decoder  != null)
              	try{
              		decoder.stop();
  	        		decoder.release();
              	}catch(Throwable e){
              		Log.d(this, "decoder release exception " +e.getMessage());
              	}
            }
	        }
	    }

	}
	
    /**
     * Names for the H.264 NAL unit types, with each entry's position equal to its type number,
     * from 0 to 31.
     */
    String naluTypesStrings[] = {
            "0: Unspecified (non-VCL)",
            "1: Coded slice of a non-IDR picture (VCL)",
            "2: Coded slice data partition A (VCL)",
            "3: Coded slice data partition B (VCL)",
            "4: Coded slice data partition C (VCL)",
            "5: Coded slice of an IDR picture (VCL)",
            "6: Supplemental enhancement information (SEI) (non-VCL)",
            "7: Sequence parameter set (non-VCL)",
            "8: Picture parameter set (non-VCL)",
            "9: Access unit delimiter (non-VCL)",
            "10: End of sequence (non-VCL)",
            "11: End of stream (non-VCL)",
            "12: Filler data (non-VCL)",
            "13: Sequence parameter set extension (non-VCL)",
            "14: Prefix NAL unit (non-VCL)",
            "15: Subset sequence parameter set (non-VCL)",
            "16: Reserved (non-VCL)",
            "17: Reserved (non-VCL)",
            "18: Reserved (non-VCL)",
            "19: Coded slice of an auxiliary coded picture without partitioning (non-VCL)",
            "20: Coded slice extension (non-VCL)",
            "21: Coded slice extension for depth view components (non-VCL)",
            "22: Reserved (non-VCL)",
            "23: Reserved (non-VCL)",
            "24: STAP-A Single-time aggregation packet (non-VCL)",
            "25: STAP-B Single-time aggregation packet (non-VCL)",
            "26: MTAP16 Multi-time aggregation packet (non-VCL)",
            "27: MTAP24 Multi-time aggregation packet (non-VCL)",
            "28: FU-A Fragmentation unit (non-VCL)",
            "29: FU-B Fragmentation unit (non-VCL)",
            "30: Unspecified (non-VCL)",
            "31: Unspecified (non-VCL)",
    };
}
