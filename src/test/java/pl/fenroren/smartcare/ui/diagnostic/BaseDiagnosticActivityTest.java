/*
 * Uses the vibration step to test the base step screen. It covers the back confirmation dialog and
 * the progress label, which counts done and skipped steps against the device count stored in
 * preferences.
 */
package pl.fenroren.smartcare.ui.diagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import pl.fenroren.smartcare.DCApplication;
import pl.fenroren.smartcare.ui.MainActivity;
import pl.fenroren.smartcare.utils.AppPreferences;
import pl.tmobile.doctor.R;

/** The shared step screen, through the last step. */
@RunWith(RobolectricTestRunner.class)
public class BaseDiagnosticActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void backAsksBeforeLeavingAndYesGoesToMainScreen() {
        VibrationDiagnosticActivity activity = Robolectric.buildActivity(VibrationDiagnosticActivity.class).setup().get();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back does not leave at once; it shows the prevent dialog.
        assertEquals(app.getString(R.string.dialog_message_prevent), shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Yes starts the main screen and finishes the step, and idling first runs the work the
        // click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageCountsSavedResultsAndStepsSkippedForDeniedPermissions() {
        // Nine is the total; the saved ids 101 and 105 count as done whatever their result.
        new AppPreferences(app).setDeviceCount(9);
        DCApplication.componentOf(app).saveResult(101, true);
        DCApplication.componentOf(app).saveResult(105, false);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // No permission is granted, so steps that need one count as skipped. The feature flags
        // decide which camera steps exist: here two, with flash off.
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);

        VibrationDiagnosticActivity activity = Robolectric.buildActivity(VibrationDiagnosticActivity.class).setup().get();
        // 2 saved + 1 without audio + 2 cameras without camera permission + 1
        assertEquals("6 / 9", ((TextView) activity.findViewById(R.id.diagnose_progress_view)).getText().toString());
    }
}
