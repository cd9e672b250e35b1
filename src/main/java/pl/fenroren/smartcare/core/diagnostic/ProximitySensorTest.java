/*
 * Registers itself with SensorManager on resume and unregisters on pause or release, so readings
 * arrive only while the step is visible. A single near reading reports 0 and stops listening;
 * without a near reading, no result is sent.
 */
package pl.fenroren.smartcare.core.diagnostic;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the proximity sensor while the step shows; a "near" reading (closer than the
 * sensor's range) passes. It has no run of its own, so it is never running.
 */
public class ProximitySensorTest implements CameraController, SensorEventListener {
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private DiagnosticCallback callback;

    public ProximitySensorTest(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on phones without a proximity sensor.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the distance in cm, and a reading at the maximum range means nothing is
        // near.
        if (event.values[0] < sensor.getMaximumRange()) {
            // Stops listening first, so further readings cannot pass the step twice.
            pause();
            callback.onTestResult(0);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Nothing to start: listening begins with resume().
     */
    @Override
    public void start() {
    }

    @Override
    public void pause() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void resume() {
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void release() {
        pause();
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void setCallback(DiagnosticCallback callback) {
        this.callback = callback;
    }
}
