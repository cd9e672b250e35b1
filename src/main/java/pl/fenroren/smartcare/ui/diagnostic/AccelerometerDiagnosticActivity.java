/*
 * Fits the shared motion-sensor step to the accelerometer. createTest supplies the sensor test,
 * onCreate fills in the texts and image, and nextStep decides where the chain goes after this
 * step.
 */
package pl.fenroren.smartcare.ui.diagnostic;

import android.content.Context;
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
public class AccelerometerDiagnosticActivity extends MotionSensorDiagnosticActivity {
    /** Change on any axis, in m/s2, that passes: a firm shake. */
    private static final float THRESHOLD = 5f;

    @Override
    public CameraController createTest() {
        // Example: from a resting baseline near (0, 0, 9.8), a shake that pushes z above 14.8 or
        // below 4.8, or x or y past ±5, passes.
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
    public int getTestId() {
        return 106;
    }

    @Override
    protected Class<?> getNextStep() {
        // Delegates to the static nextStep, so the touch screen step can follow the same chain
        // without an instance.
        return nextStep(this);
    }

    /**
     * The first present step after the accelerometer: gyroscope, then as after the gyroscope;
     * null when none is present.
     */
    public static Class<?> nextStep(Context context) {
        // Example: a device with no gyroscope and no magnetometer, but with a proximity sensor,
        // goes straight to the proximity step.
        return DeviceFeatures.hasGyroscope(context) ? GyroscopeDiagnosticActivity.class
                : GyroscopeDiagnosticActivity.nextStep(context);
    }
}
