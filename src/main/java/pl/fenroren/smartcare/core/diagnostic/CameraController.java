/*
 * Common lifecycle for the diagnostic tests, camera-based or not; the flashlight, microphone,
 * proximity, speaker and vibration tests all implement it.
 */
package pl.fenroren.smartcare.core.diagnostic;

/**
 * A diagnostic test that a step screen owns: started by the user, paused and resumed with the
 * screen, released when it closes, and reporting through its callback.
 */
public interface CameraController {
    void start();

    void pause();

    void resume();

    void release();

    boolean isRunning();

    void setCallback(DiagnosticCallback callback);
}
