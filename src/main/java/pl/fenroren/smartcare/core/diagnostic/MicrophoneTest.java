/*
 * start() opens a mono 16-bit recorder at 44100 Hz and hands it to a new thread. That thread reads
 * until three seconds of samples are in, tracks the loudest one, then stops and frees the
 * recorder. The volatile running flag is the only link between the two threads: release() clears
 * it to end the loop early, and the thread clears it after posting the result through the
 * main-thread handler.
 */
package pl.fenroren.smartcare.core.diagnostic;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

/**
 * Records a few seconds from the microphone on a worker thread and passes when the loudest
 * sample rises above quiet. The result reaches the callback on the main thread.
 */
public class MicrophoneTest implements CameraController {
    private static final int SAMPLE_RATE = 44100;
    private static final int RECORD_SECONDS = 3;
    /** Loudest sample (of 32767) that still counts as quiet. */
    private static final int QUIET_LEVEL = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private DiagnosticCallback callback;

    @Override
    public void start() {
        // getMinBufferSize gives the smallest buffer that works, and it is used as is.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        final short[] buffer = new short[bufferSize];
        // Set before the thread starts, so isRunning is true from the moment start returns.
        running = true;
        recorder.startRecording();
        new Thread(() -> {
            int peak = 0;
            // 44100 * 3 = 132300 samples make three seconds.
            int left = SAMPLE_RATE * RECORD_SECONDS;
            while (running && left > 0) {
                // Each read asks for no more than what is left, so the total never goes past three
                // seconds.
                int read = recorder.read(buffer, 0, Math.min(buffer.length, left));
                // An error code or a zero count ends the recording early with the peak found so
                // far.
                if (read <= 0) break;
                for (int i = 0; i < read; i++) {
                    // The short is widened to int first, so -32768 gives 32768 instead of
                    // overflowing.
                    peak = Math.max(peak, Math.abs(buffer[i]));
                }
                left -= read;
            }
            recorder.stop();
            recorder.release();
            // A release() while recording ends the test without a result.
            if (!running) return;
            // For example, a peak of 1500 passes with 0 and a peak of 800 fails with 1.
            final int result = peak > QUIET_LEVEL ? 0 : 1;
            // Posted before running turns false, so once idle the result is already queued.
            handler.post(() -> callback.onTestResult(result));
            running = false;
        }).start();
    }

    /** The recording is short, so it goes on while the screen is hidden. */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /** Ends the recording; the recording thread then frees the recorder. */
    @Override
    public void release() {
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
}
