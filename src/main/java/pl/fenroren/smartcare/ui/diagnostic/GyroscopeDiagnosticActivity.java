/*
 * Fits the shared motion-sensor step to the gyroscope. It also holds the static nextStep that the
 * accelerometer step falls back to, so the chain after both motion steps is decided in one place.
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
 * Gyroscope step of the diagnostic chain, test id 107. It passes when the readings change
 * markedly within the time limit.
 */
public class GyroscopeDiagnosticActivity extends MotionSensorDiagnosticActivity {
    /** Change on any axis, in rad/s, that passes: a quick turn. */
    private static final float THRESHOLD = 1.5f;

    @Override
    public CameraController createTest() {
        // Example: with a still baseline near 0 rad/s, a turn faster than 1.5 rad/s on any axis
        // passes, while a slow turn at 1 rad/s does not.
        return new MotionSensorTest(this, Sensor.TYPE_GYROSCOPE, THRESHOLD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.diagnostic_title_gyroscope));
        setDeviceImage(R.drawable.diagnostic_gyroscope_large);
        setHeaderText(R.string.diagnostic_header_gyroscope);
        setBottomInfo(R.string.diagnostic_infotext_gyroscope);
    }

    @Override
    public int getTestId() {
        return 107;
    }

    @Override
    protected Class<?> getNextStep() {
        return nextStep(this);
    }

    /**
     * The first present step after the gyroscope: magnetometer, proximity, then vibration; null
     * when none is present.
     */
    public static Class<?> nextStep(Context context) {
        // The checks run in chain order, and the first present feature wins, so steps for missing
        // hardware are never opened.
        if (DeviceFeatures.hasMagnetometer(context)) {
            return MagnetometerDiagnosticActivity.class;
        }
        if (DeviceFeatures.hasProximitySensor(context)) {
            return ProximitySensorDiagnosticActivity.class;
        }
        if (DeviceFeatures.hasVibrator(context)) {
            return VibrationDiagnosticActivity.class;
        }
        // null when none of the three features is present; openStep receives it as is.
        return null;
    }
}
