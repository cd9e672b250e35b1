/*
 * Judges motion readings against a baseline. start() clears the baseline, and the first reading
 * taken while running becomes the new one. Each later reading is compared axis by axis until one
 * axis moves past the threshold, which reports result 0 through finish().
 */
package pl.fenroren.smartcare.core.diagnostic.sensor;

import android.content.Context;
import android.hardware.SensorEvent;

/**
 * Accelerometer and gyroscope test: passes once an axis differs from the first reading after
 * start by more than the threshold, in the sensor's own unit.
 */
public class MotionSensorTest extends SensorTest {
    private final float threshold;
    private float[] firstValues;

    public MotionSensorTest(Context context, int sensorType, float threshold) {
        super(context, sensorType);
        this.threshold = threshold;
    }

    @Override
    public void start() {
        // Cleared on every start, so a restarted test takes a fresh baseline instead of one from
        // an earlier run.
        firstValues = null;
        super.start();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!isRunning()) {
            return;
        }
        if (firstValues == null) {
            // Copied because the framework may reuse the event's array for later readings.
            firstValues = event.values.clone();
            return;
        }
        for (int i = 0; i < 3; i++) {
            // Example with threshold 5: a first x of 0.2 and a later x of 5.3 differ by 5.1, which
            // passes; a later x of 5.1 differs by 4.9, which does not.
            if (Math.abs(event.values[i] - firstValues[i]) > threshold) {
                finish(0);
                return;
            }
        }
    }
}
