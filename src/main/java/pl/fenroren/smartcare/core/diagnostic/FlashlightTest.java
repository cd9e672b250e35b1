/*
 * Drives the torch through CameraManager, whose setTorchMode needs Android 6. start() turns the
 * torch on and reports at once; pause and release turn it off. resume turns it back on only while
 * running is true, which release clears.
 */
package pl.fenroren.smartcare.core.diagnostic;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import timber.log.Timber;

/**
 * Keeps the torch of the first camera with a flash on from start until pause or release; resume
 * turns it on again. The user judges the light (result 2); a torch that cannot be switched on
 * fails the test (result 1).
 */
public class FlashlightTest implements CameraController {
    private final CameraManager cameraManager;
    /**
     * Set by start and cleared only by release, so a paused test still counts as running and
     * resume restores the light.
     */
    private boolean running;
    private DiagnosticCallback callback;

    public FlashlightTest(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * Returns false when no camera has a flash or the camera service refuses, and before Android 6,
     * which has no torch mode.
     */
    private boolean setTorch(boolean on) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            for (String id : cameraManager.getCameraIdList()) {
                // The characteristics can lack FLASH_INFO_AVAILABLE, and Boolean.TRUE.equals
                // treats a missing value as no flash.
                if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    cameraManager.setTorchMode(id, on);
                    // Stops at the first camera with a flash, so only that torch is switched.
                    return true;
                }
            }
        } catch (CameraAccessException e) {
            Timber.e(e);
        }
        return false;
    }

    @Override
    public void start() {
        running = true;
        // running turns true even when the torch fails, so isRunning stays true after a result of
        // 1.
        callback.onTestResult(setTorch(true) ? 2 : 1);
    }

    @Override
    public void pause() {
        setTorch(false);
    }

    @Override
    public void resume() {
        if (running) {
            setTorch(true);
        }
    }

    @Override
    public void release() {
        running = false;
        setTorch(false);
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
