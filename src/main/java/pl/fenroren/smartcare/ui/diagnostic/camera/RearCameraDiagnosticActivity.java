package pl.fenroren.smartcare.ui.diagnostic.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import pl.fenroren.smartcare.core.diagnostic.DeviceFeatures;
import pl.fenroren.smartcare.ui.diagnostic.FlashlightDiagnosticActivity;
import pl.fenroren.smartcare.ui.diagnostic.touch.TouchScreenInfoDiagnosticActivity;
import pl.tmobile.doctor.R;

/**
 * Rear camera step, test id 102. It is always followed by the flashlight step, or by touch screen
 * when there is no flashlight.
 */
public class RearCameraDiagnosticActivity extends CameraDiagnosticActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.diagnostic_title_rear_camera));
        setHeaderText(R.string.diagnostic_header_rear_camera);
        // Uses the same info text as the front camera step. startTest replaces it with the rear
        // camera question.
        setBottomInfo(R.string.diagnostic_infotext_camera_front);
    }

    @Override
    public int getTestId() {
        return 102;
    }

    /**
     * Shows the rear camera question and starts the camera test
     */
    @Override
    public void startTest() {
        setBottomInfo(R.string.diagnostic_question_camera_back);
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

    /**
     * Moves to flashlight check, or to touchscreen if flashlight is not supported
     */
    public void goToNextStep() {
        if (DeviceFeatures.hasFlashlight(this)) {
            startActivity(new Intent(this, FlashlightDiagnosticActivity.class));
        } else {
            startActivity(new Intent(this, TouchScreenInfoDiagnosticActivity.class));
        }
        // Finishes on both branches, so the rear step never stays in the back stack.
        finish();
    }

    @Override
    protected int getCameraFacing() {
        // 0 is passed to the camera session, unlike 1 for the front camera.
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }
}
