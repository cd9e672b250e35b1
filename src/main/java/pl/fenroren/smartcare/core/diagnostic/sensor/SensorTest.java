/*
 * Base for single-sensor tests. The host wires a callback with setCallback, resume() subscribes to
 * readings and pause() drops them. start() marks the test running and arms a main-thread time
 * limit, while subclasses judge readings in onSensorChanged and call finish() on success. Both a
 * pass and the time limit go through finish(), which clears running and the pending time limit
 * before reporting.
 */
package pl.fenroren.smartcare.core.diagnostic.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import pl.fenroren.smartcare.core.diagnostic.CameraController;
import pl.fenroren.smartcare.core.diagnostic.DiagnosticCallback;

/**
 * A test on one sensor: readings arrive while the step shows; a started test that sees no
 * marked change within TIME_LIMIT_MS fails.
 */
public abstract class SensorTest implements CameraController, SensorEventListener {
    public static final long TIME_LIMIT_MS = 10000;

    private final SensorManager sensorManager;
    private final Sensor sensor;
    /**
     * Bound to the main looper, so the time limit runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reports result 1 when TIME_LIMIT_MS passes after start() with no finish() before it.
     */
    private final Runnable timeout = () -> finish(1);
    private DiagnosticCallback callback;
    private boolean running;

    protected SensorTest(Context context, int sensorType) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(sensorType);
    }

    /** Reports the result once and stops judging readings. */
    protected void finish(int result) {
        running = false;
        // Removing the pending time limit keeps a passed test from also reporting result 1 later.
        handler.removeCallbacks(timeout);
        // setCallback must have been called before any result arrives.
        callback.onTestResult(result);
    }

    @Override
    public void start() {
        running = true;
        handler.postDelayed(timeout, TIME_LIMIT_MS);
    }

    /** Stops the readings and the time limit; the test stays marked running until started again. */
    @Override
    public void pause() {
        // Removing the time limit here means a paused test cannot time out; running stays true
        // until start() or release().
        sensorManager.unregisterListener(this);
        handler.removeCallbacks(timeout);
    }

    @Override
    public void resume() {
        // Registration is separate from start(), so readings flow as soon as the step resumes;
        // subclasses ignore them until isRunning() is true.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void release() {
        pause();
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setCallback(DiagnosticCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
