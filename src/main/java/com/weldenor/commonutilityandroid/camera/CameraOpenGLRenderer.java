/*
 * Draws camera video on a GLSurfaceView by asking CameraStreamHelper for a numbered renderer per
 * camera and drawing through it on the GL thread. setCamera releases any previous renderer id,
 * requests a new one and registers this instance in a static id-to-renderer map. The static
 * render(int) then looks up the instance and triggers a redraw once its renderer is initialized.
 * onDrawFrame initializes the renderer on first use with the surface size from onSurfaceChanged,
 * then draws under the shared OpenGL mutex, broadcasts the next-frame event and posts view
 * housekeeping to the UI thread. A one-shot print flag makes the next frame be read back and saved
 * as a JPEG.
 */
package com.weldenor.commonutilityandroid.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.weldenor.commonutilityandroid.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Camera renderer for a {@link GLSurfaceView}.
 */
public class CameraOpenGLRenderer implements GLSurfaceView.Renderer {

    private GLSurfaceView view;
    private HomeMonitorClientRendererCallback callback;
    private Activity activity;
    /**
     * Surface size reported by onSurfaceChanged, passed to initRenderer on the first draw after a
     * renderer id is obtained.
     */
    private int width = 0, height = 0;
    /**
     * Size of the pixel block read back for screenshots, set through setWidth and setHeight and
     * kept apart from the surface size.
     */
    private int captureWidth = 0, captureHeight = 0;
    /**
     * Id handed out by requestRenderer; 0 means no renderer is attached, and onDrawFrame and
     * requestRenderIfPicturePresent then do nothing.
     */
    private int rendererId = 0;
    private CameraStreamHelper.CameraInterface camera;
    private boolean cropImage;
    /**
     * Reset to false each time a new renderer id is obtained, so the next frame calls initRenderer
     * once for that id.
     */
    private boolean rendererInitialized;
    /**
     * Set by setPrintOption from any thread and cleared on the GL thread once a screenshot has
     * been saved.
     */
    private volatile boolean isPrintOptionEnabled;

    // Active renderers by renderer id.
    private static Map<Integer, CameraOpenGLRenderer> renderers = new HashMap<>();

    /**
     * Constructs new instance.
     *
     * @param activity Activity
     * @param view     View
     * @param callback Callback to be used.
     */
    public CameraOpenGLRenderer(Activity activity, GLSurfaceView view, HomeMonitorClientRendererCallback callback) {

        this.view = view;
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Get renderer Id.
     *
     * @return Renderer Id
     */
    public int getId() {

        return rendererId;
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {

        CameraStreamHelper.CameraInterface camera = this.camera;

        // With no camera or no renderer id there is nothing to draw, and the OpenGL mutex is not
        // taken.
        if ((camera == null) || (rendererId == 0)) {

            return;
        }

        // The shared mutex covers only initialization and drawing; it is released before the
        // broadcast and the UI-thread work.
        CameraStreamHelper.lockOpenGLMutex();

        if (!rendererInitialized) {

            if (!CameraStreamHelper.initRenderer(CameraStreamHelper.RendererType.OPEN_GL, rendererId, width, height, cropImage)) {

                Log.w(this, "failed to init OpenGL renderer");
            }

            // Marked initialized even when initRenderer reports failure, so initialization is
            // attempted once per renderer id and render is called regardless.
            rendererInitialized = true;
        }

        if (!CameraStreamHelper.render(CameraStreamHelper.RendererType.OPEN_GL, rendererId)) {

            Log.w(this, "failed to render OpenGL with renderer " + rendererId);
        }

        CameraStreamHelper.unlockOpenGLMutex();

        CameraStreamHelper.sendNextFrameBroadcast(camera.getCameraId());

        // After each frame the UI thread raises the GL view above its siblings, notifies the
        // callback and invalidates the parent so it redraws.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // keep openGL view top
                view.bringToFront();

                if (callback != null) {

                    callback.onPostRender();
                }

                ((View) view.getParent()).invalidate();

            }
        });

        // Runs on the GL thread right after drawing, so the read-back sees this frame; clearing
        // the flag saves one image per request.
        if (isPrintOptionEnabled) {

            Bitmap data = takeScreenshot(gl);

            saveBitmap(data);

            isPrintOptionEnabled = false;
        }
    }

    public void setPrintOption(boolean print) {

        this.isPrintOptionEnabled = print;
    }

    /**
     * Sets only the screenshot capture width; the drawing size comes from onSurfaceChanged.
     */
    public void setWidth(int width) {

        this.captureWidth = width;
    }

    public void setHeight(int height) {

        this.captureHeight = height;
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {

        // Stored for the next initRenderer call; a renderer that is already initialized is not set
        // up again with the new size.
        this.width = width;
        this.height = height;

        Log.i(this, "renderer " + rendererId + " surface changed: " + width + "x" + height);
    }

    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {

        Log.i(this, "surface created");
    }

    /**
     * Get last image.
     *
     * @return last image
     */
    public Bitmap getLastImage() {

        return camera.getLastImage();
    }

    /**
     * Set the camera being streamed to.
     *
     * @param camera Camera instance
     */
    public synchronized void setCamera(CameraStreamHelper.CameraInterface camera) {

        Log.i(this, "setting camera object to LD " + (camera != null ? camera.getCameraId() : null) + ", hiding OpenGL view");

        // The same camera id keeps the current renderer; any other change, including to or from
        // null, releases the old id first.
        if ((this.camera != null) && (camera != null) && (camera.getCameraId() == this.camera.getCameraId())) {

            return;
        }

        stopOpenGLRenderer();

        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {

            @Override
            public void run() {
            }
        });

        this.camera = camera;

        // A null camera leaves rendererId at 0, which stops drawing and redraw requests.
        if (camera != null) {

            setupHMCRenderer();
        }
    }

    private void setupHMCRenderer() {

        rendererId = CameraStreamHelper.requestRenderer(CameraStreamHelper.RendererType.OPEN_GL, camera.getCameraId());

        // Registers under the new id so the static render(int) can route redraw requests to this
        // instance.
        renderers.put(rendererId, this);

        rendererInitialized = false;

        Log.i(this, "created renderer " + rendererId);
    }

    private void stopOpenGLRenderer() {

        // The map entry is removed at once so static render calls for this id are ignored, while
        // the native stop is queued onto the GL thread where drawing runs.
        if (rendererId != 0) {

            Log.i(this, "stopping renderer " + rendererId);

            renderers.remove(rendererId);

            // Captured because rendererId is reset to 0 before the queued event runs.
            final int _rendererId = rendererId;

            view.queueEvent(new Runnable() {

                @Override
                public void run() {

                    CameraStreamHelper.stopRenderer(CameraStreamHelper.RendererType.OPEN_GL, _rendererId);
                }
            });

            rendererId = 0;
        }
    }

    /**
     * Render operation for OpenGL renderer.
     *
     * @param rendererId Renderer Id to be rendered.
     */
    public static void render(int rendererId) {

        CameraOpenGLRenderer renderer = findRenderer(rendererId);

        if (renderer == null) {

            // ignore request
            return;
        }

        // Requests that arrive before the first onDrawFrame has initialized the renderer are
        // dropped.
        if (renderer.rendererInitialized) {

            renderer.requestRender();
        }
    }

    private synchronized void requestRender() {

        if (view == null) {

            return;
        }

        // The view is made visible on the UI thread, and view.requestRender below is issued
        // without waiting for that.
        if (view.getVisibility() != View.VISIBLE) {

            // Show OpenGL view only if rendering is about to start.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Log.i(this, "showing OpenGL view with renderer " + rendererId);

                    view.setVisibility(View.VISIBLE);
                }
            });

        }

        view.requestRender();
    }

    private static CameraOpenGLRenderer findRenderer(int rendererId) {

        return renderers.get(rendererId);
    }

    /**
     * To set crop image option.
     *
     * @param cropImage Crop image toggle.
     */
    public void setCropImage(boolean cropImage) {

        this.cropImage = cropImage;
    }

    /**
     * called to render openGL if picture is present.
     */
    public void requestRenderIfPicturePresent() {

        // Same guard as the static render path, applied to this instance.
        if ((rendererId == 0) || (!rendererInitialized)) {

            return;
        }

        requestRender();
    }

    /**
     * This method takes a screenshot of the OpenGL ES view and returns it as a
     * bitmap.
     *
     * @param gl GL10 instance
     * @return A bitmap object of the current OpenGL view (i.e Screen shot)
     */
    private Bitmap takeScreenshot(GL10 gl) {

        // Uses the capture size rather than the surface size and reads from the framebuffer origin
        // at the bottom left.
        int width = captureWidth;
        int height = captureHeight;

        int screenShotSize = width * height;

        IntBuffer iBuff = IntBuffer.allocate(screenShotSize);
        IntBuffer iBuffFlip = IntBuffer.allocate(screenShotSize);

        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, iBuff);

        // Flip rows vertically, since OpenGL reads from the bottom row up.
        for (int i = 0; i < height; i++) {

            for (int k = 0; k < width; k++) {

                // For width 2 and height 3, GL row i=0 (bottom) lands at indices 4 and 5, the last
                // bitmap row, and row i=2 lands at 0 and 1.
                int index = (((height - i - 1) * width) + k);

                iBuffFlip.put(index, iBuff.get((i * width) + k));
            }
        }

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        bmp.copyPixelsFromBuffer(iBuffFlip);

        return bmp;
    }

    private void saveBitmap(Bitmap bitmap) {

        // Writes into a fixed folder under the external storage root, creating it when missing.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/qbee_camera_images");
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10000;
        // The file name uses a random number from 0 to 9999, so an existing file with the same
        // name is deleted and replaced.
        n = generator.nextInt(n);
        String file_name = "Image-" + n + ".jpg";
        File file = new File(myDir, file_name);

        if (file.exists()) {

            file.delete();
        }

        try {

            FileOutputStream out = new FileOutputStream(file);
            try {

                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                out.flush();
            } finally {

                out.close();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     *  Callback that receive updates about camera related events
     * */
    public interface HomeMonitorClientRendererCallback {

        /**
         * Updates after render
         */
        void onPostRender();
    }
}
