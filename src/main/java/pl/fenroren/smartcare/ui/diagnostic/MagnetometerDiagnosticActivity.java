/*
 * Compass step with id 108. It hides both device images, puts a full-size CompassView into the
 * test container and feeds it angles from a MagnetometerTest listener. The start button starts the
 * test. The result, however it arrives, is saved by the base class, and openNextTest then picks
 * the next step from the sensors the device has.
 */
package pl.fenroren.smartcare.ui.diagnostic;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import pl.fenroren.smartcare.core.diagnostic.CameraController;
import pl.fenroren.smartcare.core.diagnostic.DeviceFeatures;
import pl.fenroren.smartcare.core.diagnostic.sensor.MagnetometerTest;
import pl.fenroren.smartcare.ui.custom.CompassView;
import pl.tmobile.doctor.R;

public class MagnetometerDiagnosticActivity extends BaseDiagnosticActivity {


    /**
     * Set in onCreate after super.onCreate has already built the test; the listener reads this
     * field only when an angle arrives, so the order works.
     */
    private CompassView compassView;

    @Override
    public CameraController createTest() {
        MagnetometerTest test = new MagnetometerTest(this);
        test.setListener(new MagnetometerTest.MagnetometerListener() {
            @Override
            public void onAngleChanged(float angle) {
                compassView.setAngle(angle);

            }
        });
        return test;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.diagnostic_title_magnetometer));
        altImage.setVisibility(View.GONE);
        deviceImage.setVisibility(View.GONE);
        setHeaderText(R.string.diagnostic_header_magnetometer);
        setBottomInfo(R.string.diagnostic_infotext_magnetometer);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        compassView = new CompassView(this);
        compassView.setLayoutParams(layoutParams);
        testContainer.addView(compassView);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A controller that is still running on resume turns the start button back to its start
        // state.
        if (diagnosticTest.isRunning()) {
            setTestRunning(false);
        }
    }

    @Override
    public int getTestId() {
        return 108;
    }

    @Override
    public void startTest() {
        super.startTest();
        diagnosticTest.start();
    }


    @Override
    public void onTestFailed() {
        super.onTestFailed();
        openNextTest();
    }

    @Override
    public void onTestPassed() {
        super.onTestPassed();
        openNextTest();
    }
    public  void openNextTest(){
        // A proximity sensor leads to that step. Otherwise a device without a vibrator ends the
        // flow through openStep(null), which completes the results and requests the report;
        // anything else goes to the vibration step.
        if (DeviceFeatures.hasProximitySensor(this)) {
            openStep(ProximitySensorDiagnosticActivity.class);
        }
        else if(!DeviceFeatures.hasVibrator(this)){
            openStep(null);
        }
        else {
            openStep(VibrationDiagnosticActivity.class);
        }
    }
}
