/*
 * Proximity step with id 109. The question and the pass/fail panel are shown at once in onCreate,
 * so the user judges the result. Either answer saves the result, then goes to the vibration step
 * when the device has a vibrator; otherwise openStep(null) completes the results and broadcasts
 * "open_report". startTest closes the screen without saving a result.
 */
package pl.fenroren.smartcare.ui.diagnostic;

import android.os.Bundle;

import pl.fenroren.smartcare.core.diagnostic.CameraController;
import pl.fenroren.smartcare.core.diagnostic.DeviceFeatures;
import pl.fenroren.smartcare.core.diagnostic.ProximitySensorTest;
import pl.tmobile.doctor.R;

public class ProximitySensorDiagnosticActivity extends BaseDiagnosticActivity {

    @Override
    public CameraController createTest() {
        return new ProximitySensorTest(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.diagnostic_title_proximity));
        setDeviceImage(R.drawable.diagnostic_proximity_sensor_large);
        setHeaderText(R.string.diagnostic_header_proximity_sensor);
        setBottomInfo(R.string.diagnostic_question_proximity_sensor);
        showCheckPanel(true);
    }

    @Override
    public int getTestId() {
        return 109;
    }

    @Override
    public void startTest() {
        finish();
    }

    @Override
    public void onTestFailed() {
        super.onTestFailed();
        // The same destination check follows both answers, so the vibration step is skipped on
        // devices without a vibrator.
        openStep(DeviceFeatures.hasVibrator(this) ? VibrationDiagnosticActivity.class : null);
    }

    @Override
    public void onTestPassed() {
        super.onTestPassed();
        openStep(DeviceFeatures.hasVibrator(this) ? VibrationDiagnosticActivity.class : null);
    }
}
