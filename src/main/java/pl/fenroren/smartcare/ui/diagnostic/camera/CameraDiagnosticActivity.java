/*
 * Base class for the camera diagnostic steps: it builds a camera preview inside the test container
 * and hands it to a camera session that uses the subclass's facing. createTest returns no test
 * without the camera permission; in that case it requests the permission under code 202, and a
 * grant runs initDiagnostic again while a denial skips ahead to the touch screen step. The session
 * reports back through onShutter, which disables the answer buttons and flashes a white overlay,
 * and onPictureTaken, which enables the buttons again and shows the captured image.
 */
package pl.fenroren.smartcare.ui.diagnostic.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.List;

import pl.fenroren.smartcare.core.diagnostic.CameraController;
import pl.fenroren.smartcare.core.hardware.CameraSession;
import pl.fenroren.smartcare.utils.DeviceModels;
import pl.fenroren.smartcare.ui.diagnostic.BaseDiagnosticActivity;
import pl.fenroren.smartcare.ui.diagnostic.touch.TouchScreenInfoDiagnosticActivity;
import pl.tmobile.doctor.R;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class CameraDiagnosticActivity extends BaseDiagnosticActivity implements CameraSession.CameraListener {

    public static final String[] CAMERA_PERMISSIONS = {
        android.Manifest.permission.CAMERA
    };

    protected SurfaceView cameraView;

    @Override
    public CameraController createTest() {
        // Without the permission, no test is created. The request with code 202 leads to
        // onPermissionsGranted, which calls initDiagnostic to try again.
        if (EasyPermissions.hasPermissions(this, CAMERA_PERMISSIONS)) {
            FrameLayout.LayoutParams params;

            // Fullscreen camera models get a preview that fills the container; on the others the
            // preview wraps its content and is centred.
            if (DeviceModels.isFullscreenCameraModel()) {
                params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            } else {
                params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            }

            cameraView = new SurfaceView(this);
            params.gravity = Gravity.CENTER;
            cameraView.setLayoutParams(params);
            testContainer.addView(cameraView);

            // The device picture and header are hidden so that the preview takes their place.
            deviceImage.setVisibility(View.GONE);
            headerText.setVisibility(View.GONE);

            CameraSession camera = new CameraSession(this, cameraView, getCameraFacing());
            // This activity registers itself as the listener so that onShutter and onPictureTaken
            // receive the session's events.
            camera.setListener(this);

            return camera;
        }

        EasyPermissions.requestPermissions(this, getString(R.string.rational_camera_and_storage), 202, CAMERA_PERMISSIONS);
        return null;
    }

    /**
     * The camera this diagnostic opens, as Camera.CameraInfo counts it; handed to its camera
     * session
     */
    protected abstract int getCameraFacing();

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the camera request retries the setup; grants for other codes are ignored here.
        if (requestCode == 202) {
            initDiagnostic();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // camera permission was not granted - skip this and move to next test
        startActivity(new Intent(this, TouchScreenInfoDiagnosticActivity.class));
        // Finishing removes this step so that going back does not return to a camera test that
        // cannot run.
        finish();
    }

    /**
     * Called with the camera's result; the image is shown only when it is not null
     * @param bitmap the taken image or null
     */
    @Override
    public void onPictureTaken(final Bitmap bitmap) {
        // Posting to the UI thread lets the view changes run safely on the main thread, whichever
        // thread the session calls back from.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                passedButton.setEnabled(true);
                failedButton.setEnabled(true);
                if (bitmap != null) {
                    // With a null bitmap the preview stays visible and only the buttons are
                    // enabled again.
                    cameraView.setVisibility(View.GONE);
                    showImage(bitmap);
                }
            }
        });
    }

    /**
     * Creates special effect that mimics camera taking photos.
     */
    @Override
    public void onShutter() {
        // The buttons stay disabled from the shutter until onPictureTaken, so no answer can be
        // given while the capture is still in progress.
        passedButton.setEnabled(false);
        failedButton.setEnabled(false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);

        final View overlay = new View(this);
        overlay.setBackgroundColor(Color.WHITE);
        overlay.setLayoutParams(params);
        testContainer.addView(overlay);

        // The overlay fades from fully opaque to fully transparent over 1000 ms.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the overlay after each shot stops white views from piling up in the
                // container.
                testContainer.removeView(overlay);
            }
        });
        overlay.startAnimation(animation);
    }
}
