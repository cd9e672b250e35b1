/*
 * Converts each magnetic field event into a compass heading for the listener. While the inherited
 * run is active, it compares each heading with the first one seen after start(). Sensor
 * registration, isRunning and finish are inherited from SensorTest.
 */
package pl.fenroren.smartcare.core.diagnostic.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * Compass test: every magnetic field reading gives a heading for the listener; a started test
 * passes once the heading has turned more than TURN_DEGREES from its first value.
 */
public class MagnetometerTest extends SensorTest {
    public static final float TURN_DEGREES = 45;

    public interface MagnetometerListener {
        /** Heading in degrees, clockwise from magnetic north to the top of the phone. */
        void onAngleChanged(float angle);
    }

    private MagnetometerListener listener;
    private Float startAngle;

    public MagnetometerTest(Context context) {
        super(context, Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void setListener(MagnetometerListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // Cleared before super.start, so each run measures its turn from its own first reading.
        startAngle = null;
        super.start();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The field's horizontal part points north; a phone lying flat gives 0 facing north and
        // 90 facing east.
        float angle = (float) ((Math.toDegrees(Math.atan2(-event.values[0], event.values[1])) + 360) % 360);
        // The listener receives every reading, whether the test is running or not.
        listener.onAngleChanged(angle);
        if (!isRunning()) {
            return;
        }
        if (startAngle == null) {
            startAngle = angle;
        } else if (Math.abs((angle - startAngle + 540) % 360 - 180) > TURN_DEGREES) {
            finish(0);
        }
    }
}
