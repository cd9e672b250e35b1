package pl.fenroren.smartcare.ui.diagnostic.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import java.util.List;

import pl.fenroren.smartcare.core.diagnostic.DeviceFeatures;
import pl.fenroren.smartcare.ui.diagnostic.FlashlightDiagnosticActivity;
import pl.fenroren.smartcare.ui.diagnostic.touch.TouchScreenInfoDiagnosticActivity;
import pl.tmobile.doctor.R;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Front camera step, test id 103. It is followed by the rear camera, flashlight or touch screen
 * step, depending on the device.
 */
public class FrontCameraDiagnosticActivity extends CameraDiagnosticActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Set only when goToNextStep asks for the camera permission. A later grant then moves on
     * instead of reaching the parent handler, which restarts the test for code 202.
     */
    private boolean waitingForPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.diagnostic_title_front_camera));
        setHeaderText(R.string.diagnostic_header_front_camera);
        setBottomInfo(R.string.diagnostic_infotext_camera_front);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // permission was requested while moving on to the rear camera diagnostic
        if (waitingForPermission) {
            goToNextStep();
        } else {
            super.onPermissionsGranted(requestCode, perms);
        }
    }

    @Override
    public int getTestId() {
        return 103;
    }

    /**
     * Shows the front camera question and starts the camera test
     */
    @Override
    public void startTest() {
        setBottomInfo(R.string.diagnostic_question_camera_front);
        showCheckPanel(true);

        diagnosticTest.start();
    }

    /**
     * Ends the test and move to next diagnostic
     */
    @Override
    public void onTestFailed() {
        super.onTestFailed();
        goToNextStep();
    }

    /**
     * Ends test and moves to next diagnostic
     */
    @Override
    public void onTestPassed() {
        super.onTestPassed();
        goToNextStep();
    }

    @Override
    protected int getCameraFacing() {
        // The front camera passes 1 to its camera session; the rear camera passes 0.
        return Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Moves to rear camera diagnostic or to flashlight check (if no rear camera is present),
     * or touchscreen if flashlight is not supported either
     */
    public void goToNextStep() {
        // Without a rear camera the same fallback as the rear step applies: flashlight if present,
        // otherwise touch screen.
        if (DeviceFeatures.hasRearCamera(this)) {
            // if has rear camera lets move to the next screen
            if (EasyPermissions.hasPermissions(this, CAMERA_PERMISSIONS)) {
                startActivity(new Intent(this, RearCameraDiagnosticActivity.class));
                finish();
            } else {
                // Set before the request, so the flag is already true when the grant callback
                // arrives.
                waitingForPermission = true;
                EasyPermissions.requestPermissions(this, getString(R.string.rational_camera_and_storage), 202, CAMERA_PERMISSIONS);
                // The step stays open for the answer; a grant calls this method again.
                return;
            }
        } else {
            if (DeviceFeatures.hasFlashlight(this)) {
                startActivity(new Intent(this, FlashlightDiagnosticActivity.class));
            } else {
                startActivity(new Intent(this, TouchScreenInfoDiagnosticActivity.class));
            }
        }
        finish();
    }
}
