/*
 * start() checks the media volume, then plays a DTMF tone at full generator volume for 1.5 seconds
 * and schedules finished on the main-thread handler after the same delay. finished releases the
 * generator and reports 2. release() also cancels that scheduled runnable, so a test released
 * early never reports.
 */
package pl.fenroren.smartcare.core.diagnostic;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

import pl.fenroren.smartcare.DCApplication;

/**
 * Plays a short tone through the media stream, then asks the user whether it was heard (result 2).
 * With the media volume at 0 it plays nothing and posts a SpeakerDownEvent on the bus instead.
 */
public class SpeakerTest implements CameraController {
    /**
     * Serves as both the tone length and the delay before the user is asked.
     */
    private static final int TONE_MILLIS = 1500;

    /** Posted on DCApplication.bus when the media volume is at 0. */
    public static class SpeakerDownEvent {
    }

    private final AudioManager audioManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ToneGenerator toneGenerator;
    private boolean running;
    private DiagnosticCallback callback;
    /**
     * Runs on the main looper and calls release() first, so running is already false when the
     * callback runs.
     */
    private final Runnable finished = () -> {
        release();
        callback.onTestResult(2);
    };

    public SpeakerTest(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void start() {
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            DCApplication.bus.post(new SpeakerDownEvent());
            // No tone and no callback on this path; running stays false.
            return;
        }
        running = true;
        // MAX_VOLUME is the generator's own scale, still limited by the media stream volume.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        toneGenerator.startTone(ToneGenerator.TONE_DTMF_1, TONE_MILLIS);
        handler.postDelayed(finished, TONE_MILLIS);
    }

    /** The tone is short, so it goes on while the screen is hidden. */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void release() {
        // Removing the pending runnable first means a release during the tone sends no result.
        handler.removeCallbacks(finished);
        running = false;
        // Null when start returned early or after an earlier release, so a repeated release does
        // nothing more here.
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setCallback(DiagnosticCallback callback) {
        this.callback = callback;
    }
}
