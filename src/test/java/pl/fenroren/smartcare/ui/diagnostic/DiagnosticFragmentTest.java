/*
 * Tests the diagnostic tab: which diagnostics it lists for the device's features, whether its rows
 * and stored count survive tab changes, and where its start button leads. openTab keeps the built
 * activity in a field, so assertNextStarted reads the intents that activity started. Without a
 * code, start goes to the code screen. With a code, after the info dialog, it goes to the
 * microphone step, or to the speaker step when audio is denied.
 */
package pl.fenroren.smartcare.ui.diagnostic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.fenroren.smartcare.ui.MainActivity;
import pl.fenroren.smartcare.utils.AppPreferences;
import pl.tmobile.doctor.R;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    /** Opens the main screen on the diagnostic tab and returns the tab's fragment. */
    private DiagnosticFragment openTab() {
        // Searches the fragments attached right after selectTab; if the diagnostic fragment is not
        // among them, the helper throws.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.selectTab(1, false);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DiagnosticFragment) return (DiagnosticFragment) fragment;
        }
        throw new AssertionError("no diagnostic tab");
    }

    /** Opens the tab with a code entered, taps start and confirms the info dialog. */
    private void confirmInfoDialog() {
        // Marking the code as entered makes start show the info dialog instead of opening the code
        // screen.
        new AppPreferences(app).setCodeEntered();
        openTab().getView().findViewById(R.id.diagnostic_start).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.diagnostic_info_dialog_marshmallow), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's yes may post its work, so the looper runs before the caller checks the next
        // started intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertNextStarted(Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsOnlySupportedDiagnosticsAndStoresTheirCount() {
        String[] present = {PackageManager.FEATURE_CAMERA_FRONT, PackageManager.FEATURE_SENSOR_ACCELEROMETER};
        String[] absent = {PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_FLASH, PackageManager.FEATURE_SENSOR_GYROSCOPE,
                PackageManager.FEATURE_SENSOR_COMPASS, PackageManager.FEATURE_SENSOR_PROXIMITY};
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (String feature : present) pm.setSystemFeature(feature, true);
        for (String feature : absent) pm.setSystemFeature(feature, false);
        // Only front camera and accelerometer are present and there is no vibrator, yet
        // microphone, speaker and touch screen are still listed without any feature being set
        // here.
        shadowOf((Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE)).setHasVibrator(false);

        LinearLayout list = openTab().getView().findViewById(R.id.diagnostic_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.diagnostic_title_item)).getText().toString());
        }
        assertEquals(Arrays.asList("Microphone", "Speaker", "Front camera", "Touch screen", "Accelerometer"), titles);
        // Only the last row hides its divider, and the stored device count equals the number of
        // rows, here 5.
        assertEquals(View.GONE, list.getChildAt(4).findViewById(R.id.divider).getVisibility());
        assertEquals(5, new AppPreferences(app).getDeviceCount());
    }

    @Test
    public void rowsAndCountStayTheSameAfterAnotherTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = activity.findViewById(R.id.bottom_navigation);
        View pager = activity.findViewById(R.id.fragment_view_pager);
        List<Integer> counts = new ArrayList<>();
        // Visits tab 1, then 3, then 1 again, recording the row count and the stored device count
        // on each visit to 1. All four values must equal the first, so coming back neither adds
        // rows nor changes the count.
        for (int tab : new int[] {1, 3, 1}) {
            bar.getChildAt(tab).performClick();
            // The host draws no frames: the pager's scroll ends as in the next two frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pager.computeScroll();
            pager.computeScroll();
            shadowOf(Looper.getMainLooper()).idle();
            if (tab == 1) {
                counts.add(((ViewGroup) activity.findViewById(R.id.diagnostic_list)).getChildCount());
                counts.add(new AppPreferences(app).getDeviceCount());
            }
        }
        assertEquals(Collections.nCopies(4, counts.get(0)), counts);
    }

    @Test
    public void startWithoutCodeOpensCodeScreen() {
        // Without setCodeEntered, start goes straight to the code screen.
        openTab().getView().findViewById(R.id.diagnostic_start).performClick();
        assertNextStarted(DiagnosticCodeActivity.class);
    }

    @Test
    public void infoDialogOpensMicrophoneStepWhenAudioIsGranted() {
        // With the permission already granted, no request is made and the microphone step opens.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        confirmInfoDialog();
        assertNextStarted(MicrophoneDiagnosticActivity.class);
    }

    @Test
    public void infoDialogAsksForAudioAndDenialOpensSpeakerStep() {
        confirmInfoDialog();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode & 0xffff); // the fragment's index is above the low 16 bits
        // Feeds a denial back through the activity, which hands it to the requesting fragment
        // using the bits above the low 16. The permissions are returned as they were requested.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNextStarted(SpeakerDiagnosticActivity.class);
    }
}
