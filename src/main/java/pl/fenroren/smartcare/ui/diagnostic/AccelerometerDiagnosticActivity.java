package pl.fenroren.smartcare.ui.diagnostic;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Bundle;

import pl.fenroren.smartcare.core.diagnostic.CameraController;
import pl.fenroren.smartcare.core.diagnostic.DeviceFeatures;
import pl.fenroren.smartcare.core.diagnostic.sensor.MotionSensorTest;
import pl.tmobile.doctor.R;

/**
 * Accelerometer step of the diagnostic chain, test id 106. It passes when the readings change
 * markedly within the time limit.
 */
public class AccelerometerDiagnosticActivity extends BaseDiagnosticActivity {
    /** Change on any axis, in m/s2, that passes: a firm shake. */
    private static final float THRESHOLD = 5f;

    @Override
    public CameraController createTest() {
        return new MotionSensorTest(this, Sensor.TYPE_ACCELEROMETER, THRESHOLD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.diagnostic_title_accelerometer));
        setDeviceImage(R.drawable.diagnostic_accelerometr_large);
        setHeaderText(R.string.diagnostic_header_accelerometer);
        setBottomInfo(R.string.diagnostic_infotext_accelerometer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // As in the magnetometer step: a test still marked running on return can be started again.
        if (diagnosticTest.isRunning()) {
            setTestRunning(false);
        }
    }

    @Override
    public int getTestId() {
        return 106;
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

    /**
     * The first present step after the accelerometer: gyroscope, then as after the gyroscope;
     * null when none is present.
     */
    public static Class<?> nextStep(Context context) {
        return DeviceFeatures.hasGyroscope(context) ? GyroscopeDiagnosticActivity.class
                : GyroscopeDiagnosticActivity.nextStep(context);
    }

    /**
     * Opens the next present step. With none left, results are completed and "open_report" is
     * sent instead. Every branch finishes this screen.
     */
    public void openNextTest() {
        Class<?> next = nextStep(this);
        if (next != null) {
            startActivity(new Intent(this, next));
        } else {
            testResults.complete();
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("open_report"));
        }
        finish();
    }
}
