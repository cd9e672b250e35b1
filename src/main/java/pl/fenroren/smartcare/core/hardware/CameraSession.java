/*
 * Ties a camera's lifetime to a preview surface. The camera may open before or after the surface
 * exists, so open() and surfaceCreated() each start the preview only when the other half is ready.
 * A picture flows from takePicture through the shutter and JPEG callbacks to the listener, and
 * then to the callback. Both the listener and the callback must be set before start().
 */
package pl.fenroren.smartcare.core.hardware;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

import pl.fenroren.smartcare.core.diagnostic.CameraController;
import pl.fenroren.smartcare.core.diagnostic.DiagnosticCallback;
import timber.log.Timber;

/**
 * Opens the camera with the given facing and shows its preview on a surface. start() takes a
 * picture: the listener hears the shutter, then gets the decoded image, and the user judges it
 * (result 2). pause() and release() free the camera; resume() opens it again.
 */
public class CameraSession implements CameraController, SurfaceHolder.Callback {

    public interface CameraListener {
        void onShutter();

        void onPictureTaken(Bitmap bitmap);
    }

    private final Context context;
    private final SurfaceHolder holder;
    private final int facing;
    private Camera camera;
    /**
     * Set by the surface callbacks so open() knows whether the preview can start at once.
     */
    private boolean surfaceReady;
    private boolean running;
    private CameraListener listener;
    private DiagnosticCallback callback;

    /**
     * @param facing the camera to open, as Camera.CameraInfo counts it: 0 back, 1 front
     */
    public CameraSession(Context context, SurfaceView surfaceView, int facing) {
        this.context = context;
        this.facing = facing;
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        open();
    }

    public void setListener(CameraListener listener) {
        this.listener = listener;
    }

    private void open() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera whose facing matches; when none matches, camera stays null, which
        // pause() and resume() check for.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                camera = Camera.open(id);
                // Turns the preview upright for the current screen rotation, mirrored for the front camera.
                int degrees = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
                // Example: a back camera with sensor orientation 90 on a screen at rotation 1 (90
                // degrees) gives (90 - 90 + 360) % 360 = 0. A front camera with orientation 270 at
                // rotation 0 gives (360 - 270) % 360 = 90.
                camera.setDisplayOrientation(facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                        ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360);
                // After resume() the surface may already exist, and surfaceCreated() will not fire
                // again, so the preview has to start here.
                if (surfaceReady) {
                    startPreview();
                }
                return;
            }
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            // The preview must stop before the surface goes away; the camera itself stays open
            // until pause().
            camera.stopPreview();
        }
    }

    @Override
    public void start() {
        running = true;
        // The raw-data callback is null, so only the JPEG bytes reach the last callback.
        camera.takePicture(() -> listener.onShutter(), null, (data, c) -> {
            // Cleared before the result is reported, so the host sees a finished test when the
            // result arrives.
            running = false;
            listener.onPictureTaken(BitmapFactory.decodeByteArray(data, 0, data.length));
            callback.onTestResult(2);
        });
    }

    @Override
    public void pause() {
        if (camera != null) {
            // Nulling camera after release lets resume() reopen it.
            camera.release();
            camera = null;
        }
    }

    @Override
    public void resume() {
        if (camera == null) {
            open();
        }
    }

    @Override
    public void release() {
        running = false;
        pause();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setCallback(DiagnosticCallback callback) {
        this.callback = callback;
    }
}
