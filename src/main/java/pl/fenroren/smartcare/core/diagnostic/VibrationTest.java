/*
 * Drives the Vibrator service directly. start plays PATTERN once and marks the test running;
 * release cancels the vibration and clears the flag; pause and resume do nothing.
 */
package pl.fenroren.smartcare.core.diagnostic;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibrates a short pattern; the user judges it, so no result is reported.
 */
public class VibrationTest implements CameraController {
    /** Off and on times in ms: three short pulses. */
    private static final long[] PATTERN = {0, 400, 200, 400, 200, 400};

    private final Vibrator vibrator;
    private boolean running;

    public VibrationTest(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void start() {
        running = true;
        // A repeat index of -1 plays the pattern once: a wait of 0, then three 400 ms pulses with
        // 200 ms gaps, 1.6 s in all.
        vibrator.vibrate(PATTERN, -1);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void release() {
        vibrator.cancel();
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setCallback(DiagnosticCallback callback) {
        // the result comes from the user's answer
    }
}
