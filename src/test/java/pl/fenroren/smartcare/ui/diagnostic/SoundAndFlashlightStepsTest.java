/*
 * Runs the microphone, speaker and flashlight diagnostic activities under Robolectric and checks
 * the result each one saves and the step it starts next. record feeds a constant sample level to
 * ShadowAudioRecord, taps start, and polls until the background test stops before draining the
 * main looper. speaker sets the media volume and the camera and flash features and taps start;
 * answer then moves the looper clock past the tone and taps pass or fail. Saved results are read
 * back through the application component's device item list.
 */
package pl.fenroren.smartcare.ui.diagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.Arrays;

import pl.fenroren.smartcare.DCApplication;
import pl.fenroren.smartcare.ui.diagnostic.camera.FrontCameraDiagnosticActivity;
import pl.fenroren.smartcare.ui.diagnostic.camera.RearCameraDiagnosticActivity;
import pl.fenroren.smartcare.ui.diagnostic.touch.TouchScreenInfoDiagnosticActivity;
import pl.fenroren.smartcare.ui.report.model.DeviceItem;
import pl.tmobile.doctor.R;

/** The microphone, speaker and flashlight steps. */
@RunWith(RobolectricTestRunner.class)
public class SoundAndFlashlightStepsTest {
    /**
     * Robolectric builds a new application for every test, so permissions, features and saved
     * results set through it start over in each test method.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls check consecutive
     * starts; only the class name is compared.
     */
    private static void assertNext(Class<?> step, BaseDiagnosticActivity activity) {
        assertEquals(step.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Joins name and flag into one string so a single failure message shows both; only the first
     * saved item is read.
     */
    private void assertSaved(int name, boolean working) {
        DeviceItem item = DCApplication.componentOf(app).getDeviceItems(app).get(0);
        assertEquals(app.getString(name) + working, item.getName() + item.isWorking());
    }

    /**
     * Every read fills the whole requested span with one value, so loudness is constant: 8000 must
     * pass and 0, which is silence, must fail.
     */
    private void record(short level, boolean passes) throws InterruptedException {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, level);
                return size;
            }
        });
        MicrophoneDiagnosticActivity activity = Robolectric.buildActivity(MicrophoneDiagnosticActivity.class).setup().get();
        activity.startButton.performClick();
        while (activity.diagnosticTest.isRunning()) Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertNext(SpeakerDiagnosticActivity.class, activity);
        assertSaved(R.string.microphone, passes);
    }

    @Test
    public void microphonePassesOnLoudInputFailsOnSilenceAndOpensSpeaker() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        record((short) 8000, true);
        // The second run's failure must be what index 0 of the saved list now reports.
        record((short) 0, false);
    }

    private SpeakerDiagnosticActivity speaker(int volume, boolean front, boolean rear, boolean flash) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        ShadowPackageManager features = shadowOf(app.getPackageManager());
        features.setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, front);
        features.setSystemFeature(PackageManager.FEATURE_CAMERA, rear);
        features.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        SpeakerDiagnosticActivity activity = Robolectric.buildActivity(SpeakerDiagnosticActivity.class).setup().get();
        activity.startButton.performClick();
        return activity;
    }

    private static SpeakerDiagnosticActivity answer(SpeakerDiagnosticActivity activity, boolean heard) {
        // 1.5 s of looper time lets the question appear after the tone; it must be visible before
        // an answer is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, activity.checkLayout.getVisibility());
        (heard ? activity.passedButton : activity.failedButton).performClick();
        return activity;
    }

    @Test
    public void speakerWithVolumeOffAsksToRaiseItAndPlaysNothing() {
        SpeakerDiagnosticActivity activity = speaker(0, false, false, false);
        // At volume 0 the step asks for more volume in a dialog, plays nothing and keeps start
        // enabled for another try.
        assertEquals(app.getString(R.string.inrease_media_volume), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertTrue(activity.startButton.isEnabled());
    }

    @Test
    public void speakerAsksAfterTheToneAndNextStepFollowsFeaturesAndCameraPermission() {
        // Flash only leads to the flashlight step, and no features at all lead to the touch step.
        assertNext(FlashlightDiagnosticActivity.class, answer(speaker(5, false, false, true), true));
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertSaved(R.string.speaker, true);
        assertNext(TouchScreenInfoDiagnosticActivity.class, answer(speaker(5, false, false, false), false));

        SpeakerDiagnosticActivity asking = answer(speaker(5, true, true, true), true);
        // With both cameras but no camera permission the step asks for it with code 202; the
        // denial, delivered by hand since Robolectric answers no request, skips to the touch step.
        assertEquals(202, shadowOf(asking).getLastRequestedPermission().requestCode);
        asking.onRequestPermissionsResult(202, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNext(TouchScreenInfoDiagnosticActivity.class, asking);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the permission held, a front camera wins, and with only a rear one the rear step
        // follows; flash is passed over whenever a camera step is chosen.
        assertNext(FrontCameraDiagnosticActivity.class, answer(speaker(5, true, true, true), true));
        assertNext(RearCameraDiagnosticActivity.class, answer(speaker(5, false, true, true), true));
    }

    @Test
    public void flashlightTorchIsOnWhileTheStepShowsAndTheAnswerIsSaved() {
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(manager).addCamera("0", camera);

        ActivityController<FlashlightDiagnosticActivity> controller = Robolectric.buildActivity(FlashlightDiagnosticActivity.class).setup();
        // The torch is on from setup onward, before any answer.
        assertTrue(shadowOf(manager).getTorchMode("0"));
        assertEquals(View.VISIBLE, controller.get().checkLayout.getVisibility());
        controller.get().passedButton.performClick();
        // Pausing and stopping must turn the torch off again.
        controller.pause().stop();
        assertFalse(shadowOf(manager).getTorchMode("0"));
        assertNext(TouchScreenInfoDiagnosticActivity.class, controller.get());
        assertSaved(R.string.flashlight, true);
    }

    @Test
    public void flashlightWithoutATorchFails() {
        // With no camera registered there is no torch, so during setup the step moves on
        // unanswered and saves the flashlight as not working.
        assertNext(TouchScreenInfoDiagnosticActivity.class, Robolectric.buildActivity(FlashlightDiagnosticActivity.class).setup().get());
        assertSaved(R.string.flashlight, false);
    }
}
