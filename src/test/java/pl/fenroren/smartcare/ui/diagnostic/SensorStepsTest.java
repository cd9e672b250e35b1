/*
 * Runs the sensor steps against sensors added to Robolectric's sensor manager. It feeds readings,
 * then reads back what each step saved in the app's shared component, which step it started next
 * and how many open_report broadcasts were sent. A sensor exists only after add, which also sets
 * its feature flag. has sets a flag without a sensor, which is enough for a later step to count as
 * present. Steps pass on a large enough reading and fail once the time limit passes.
 */
package pl.fenroren.smartcare.ui.diagnostic;

import static android.content.pm.PackageManager.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import pl.fenroren.smartcare.DCApplication;
import pl.fenroren.smartcare.core.diagnostic.sensor.SensorTest;
import pl.fenroren.smartcare.ui.MainActivity;
import pl.fenroren.smartcare.ui.report.model.DeviceItem;
import pl.tmobile.doctor.R;

@RunWith(RobolectricTestRunner.class)
public class SensorStepsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    private final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    /**
     * Counts open_report broadcasts through the receiver that setUp registers before every test.
     */
    private int reportsOpened;

    @Before
    public void setUp() {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                reportsOpened++;
            }
        }, new IntentFilter("open_report"));
        // Tests start with no vibrator, so the vibration step is left out unless a test turns the
        // vibrator back on.
        shadowOf(vibrator).setHasVibrator(false);
    }

    private Sensor add(int type, String feature) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(sensor);
        has(feature);
        return sensor;
    }

    private void has(String feature) {
        shadowOf(context.getPackageManager()).setSystemFeature(feature, true);
    }

    private void send(Sensor sensor, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build());
    }

    private <T extends Activity> T start(Class<T> step, boolean tapStart) {
        T activity = Robolectric.buildActivity(step).setup().get();
        if (tapStart) activity.findViewById(R.id.start_test_button).performClick();
        return activity;
    }

    /** Saved results as "name+" (working) or "name-". */
    private String saved() {
        // Idles first so that results saved by posted work are included; items come out in the
        // component's own order, not in saving order.
        shadowOf(getMainLooper()).idle();
        StringBuilder text = new StringBuilder();
        for (DeviceItem item : DCApplication.componentOf(context).getDeviceItems(context)) {
            text.append(item.getName()).append(item.isWorking() ? "+" : "-");
        }
        return text.toString();
    }

    private String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void motionTestPassesOnChangeAndFailsWhenStillPastTheLimit() {
        Sensor accelerometer = add(Sensor.TYPE_ACCELEROMETER, FEATURE_SENSOR_ACCELEROMETER);
        Sensor gyroscope = add(Sensor.TYPE_GYROSCOPE, FEATURE_SENSOR_GYROSCOPE);
        Activity step = start(AccelerometerDiagnosticActivity.class, true);
        send(accelerometer, 0, 0, 9.8f);
        // A reading with 2 on x does not pass. The reading with 7 does, and the gyroscope step
        // opens because its sensor was added above.
        send(accelerometer, 2, 0, 9.8f);
        assertEquals("", saved());
        send(accelerometer, 7, 0, 9.8f);
        assertEquals("Accelerometer+", saved());
        assertEquals(GyroscopeDiagnosticActivity.class.getName(), next(step));

        // Setting only the proximity flag is enough for the proximity step to follow the
        // gyroscope.
        has(FEATURE_SENSOR_PROXIMITY);
        step = start(GyroscopeDiagnosticActivity.class, true);
        send(gyroscope, 0.1f, 0, 0);
        send(gyroscope, 0.4f, 0.2f, 0);
        // Small turns do not pass. At 100 ms before the limit nothing is saved, and at 100 ms past
        // it the gyroscope is saved as failing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(SensorTest.TIME_LIMIT_MS - 100));
        assertEquals("Accelerometer+", saved());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Accelerometer+Gyroscope-", saved());
        assertEquals(ProximitySensorDiagnosticActivity.class.getName(), next(step));
    }

    @Test
    public void compassFollowsTheFieldAndTheStepPassesOnATurn() {
        Sensor magnetometer = add(Sensor.TYPE_MAGNETIC_FIELD, FEATURE_SENSOR_COMPASS);
        shadowOf(vibrator).setHasVibrator(true);
        Activity step = start(MagnetometerDiagnosticActivity.class, true);
        ViewGroup container = step.findViewById(R.id.diagnostic_test_container);
        // Only magnetic readings are sent. The container's last child turns by minus the heading,
        // so east gives -90.
        send(magnetometer, -30, 0, -40); // facing east
        assertEquals(-90, container.getChildAt(container.getChildCount() - 1).getRotation(), 0.01);
        send(magnetometer, -30, 20, -40); // turned 34 degrees: not yet
        assertEquals("", saved());
        // North is a 90-degree turn from the first reading, which is enough to pass, and with the
        // vibrator on, vibration follows.
        send(magnetometer, 0, 30, -40); // facing north
        assertEquals("Magnetometer+", saved());
        assertEquals(VibrationDiagnosticActivity.class.getName(), next(step));
    }

    @Test
    public void nearReadingPassesProximityAndEndsTheRunWithoutVibrator() {
        Sensor proximity = add(Sensor.TYPE_PROXIMITY, FEATURE_SENSOR_PROXIMITY);
        // With a maximum range of 5, a reading of 5 counts as far and a reading of 0 as near.
        shadowOf(proximity).setMaximumRange(5);
        // The proximity step measures without a start tap.
        Activity step = start(ProximitySensorDiagnosticActivity.class, false);
        send(proximity, 5);
        assertEquals("", saved());
        send(proximity, 0);
        assertEquals("Proximity sensor+", saved());
        // Without a vibrator, proximity is the last step: passing it completes the report, sends
        // one open_report broadcast and finishes the step.
        assertEquals(1, reportsOpened);
        assertTrue(DCApplication.componentOf(context).hasReport() && step.isFinishing());
    }

    @Test
    public void vibrationOnResumeAndTheLastAnswerOpensTheReportTab() {
        DCApplication.componentOf(context).saveResult(100, true);
        DCApplication.componentOf(context).saveResult(108, false); // from earlier steps
        Activity step = start(VibrationDiagnosticActivity.class, false);
        // The vibration step vibrates as soon as it resumes, without a start tap.
        assertTrue(shadowOf(vibrator).isVibrating());

        step.findViewById(R.id.test_passed_button).performClick();
        // Vibration, saved last, is listed between the two earlier results.
        assertEquals("Microphone+Vibration+Magnetometer-", saved());
        assertEquals(1, reportsOpened);
        assertEquals(MainActivity.class.getName(), next(step));

        // A main screen built now opens the Report tab, which lists the three saved results.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.fragment_view_pager)).getCurrentItem());
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.report_device_list_layout)).getChildCount());
    }
}
