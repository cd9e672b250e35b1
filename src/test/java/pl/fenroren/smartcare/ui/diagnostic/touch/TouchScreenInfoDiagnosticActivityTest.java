/*
 * Starts the touch step, checks that a drawing view is placed on top of the test container,
 * answers that it failed, and checks the saved result, the next step and that the touch step
 * finishes.
 */
package pl.fenroren.smartcare.ui.diagnostic.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.fenroren.smartcare.DCApplication;
import pl.fenroren.smartcare.ui.diagnostic.MagnetometerDiagnosticActivity;
import pl.fenroren.smartcare.ui.report.model.DeviceItem;
import pl.tmobile.doctor.R;

@RunWith(RobolectricTestRunner.class)
public class TouchScreenInfoDiagnosticActivityTest {

    @Test
    public void drawingIsJudgedAndSavedThenTheNextPresentStepOpens() {
        Context context = RuntimeEnvironment.getApplication();
        // no accelerometer or gyroscope: the chain goes on to the magnetometer
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        TouchScreenInfoDiagnosticActivity activity = Robolectric.buildActivity(TouchScreenInfoDiagnosticActivity.class).setup().get();

        activity.findViewById(R.id.start_test_button).performClick();
        FrameLayout container = activity.findViewById(R.id.diagnostic_test_container);
        // The drawing view is expected as the container's last, topmost child.
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof TouchDrawView);
        activity.findViewById(R.id.test_failure_button).performClick();

        DeviceItem saved = DCApplication.componentOf(context).getDeviceItems(context).get(0);
        // The saved name is compared with a literal, not a string resource, so this holds only for
        // the English text.
        assertEquals("Touch screen false", saved.getName() + " " + saved.isWorking());
        assertEquals(MagnetometerDiagnosticActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
