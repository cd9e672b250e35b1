/*
 * Checks the report tab in MainActivity: when empty it offers to start a diagnosis, and after a
 * completed run it lists each result, counts working devices per group and shares the report as
 * text. The second test saves five results, completes the run and replaces the application's
 * component, so the report must come back from what the run stored rather than from the component
 * that saved it.
 */
package pl.fenroren.smartcare.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Scanner;

import pl.fenroren.smartcare.DCApplication;
import pl.fenroren.smartcare.core.di.AppComponent;
import pl.fenroren.smartcare.core.di.ApplicationModule;
import pl.fenroren.smartcare.ui.MainActivity;
import pl.tmobile.doctor.R;

@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void emptyScreenMakeDiagnosisOpensDiagnosticTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 2 is the report tab; with nothing saved only the empty screen shows.
        main.selectTab(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_report_screen).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.report_screen).getVisibility());

        main.findViewById(R.id.report_make_diagnosis).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button moves the pager to item 1, the diagnostic tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.fragment_view_pager)).getCurrentItem());
    }

    @Test
    public void finishedRunShowsReportAfterRestartAndShares() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppComponent run = DCApplication.componentOf(app);
        // The rows must follow this save order, with these ids giving microphone, speaker,
        // vibration, accelerometer and gyroscope in turn.
        run.saveResult(100, true);
        run.saveResult(101, false);
        run.saveResult(106, true);
        run.saveResult(107, false);
        run.saveResult(110, true);
        run.complete();
        ((DCApplication) app).component = new AppComponent(app, new ApplicationModule(app));

        // A fresh component and a new activity stand for a restart of the app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.empty_report_screen).getVisibility());
        View screen = main.findViewById(R.id.report_screen);
        assertEquals(run.getReportStatus().getDate(), text(screen, R.id.report_date));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, text(screen, R.id.report_phone));

        ViewGroup rows = main.findViewById(R.id.report_device_list_layout);
        int[] names = {R.string.microphone, R.string.speaker, R.string.vibration, R.string.accelerometr, R.string.gyroscope};
        boolean[] working = {true, false, true, true, false};
        assertEquals(names.length, rows.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View row = rows.getChildAt(i);
            assertEquals(main.getString(names[i]), text(row, R.id.item_device_report_title));
            ImageView icon = row.findViewById(R.id.item_device_report_checkbox);
            int expected = working[i] ? R.drawable.checkbox_pos : R.drawable.checkbox_neg;
            // The icon and a new lookup are different objects, so they are compared by constant
            // state.
            assertEquals(ContextCompat.getDrawable(main, expected).getConstantState(), icon.getDrawable().getConstantState());
        }

        ViewGroup tiles = main.findViewById(R.id.report_device_statistic_layout);
        // Accelerometer works and gyroscope does not, giving 1/2 sensors; microphone and vibration
        // work and speaker does not, giving 2/3 inside devices.
        String[] expectedTiles = {"1/2 Sensors", "2/3 Inside devices"};
        for (int i = 0; i < 2; i++) {
            View tile = tiles.getChildAt(i);
            assertEquals(expectedTiles[i], text(tile, R.id.report_working_devices) + text(tile, R.id.report_max_devices)
                    + " " + text(tile, R.id.report_device_type_title));
        }

        assertTrue(shadowOf(main).clickMenuItem(R.id.report_share));
        // The share item starts a chooser wrapping an intent whose stream extra is a content URI
        // to the report.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Left open: closing the provider's stream needs java.io opened to reflection on Java 17.
        String report = new Scanner(main.getContentResolver().openInputStream(uri), "UTF-8").useDelimiter("\\A").next();
        // The \A delimiter makes Scanner return the whole stream as one token; the report must
        // mark the speaker as not working and give the counts as working/total.
        assertTrue(report, report.contains(main.getString(R.string.speaker) + ": not working\n"));
        assertTrue(report, report.contains("Sensors: 1/2\nInside devices: 2/3\n"));
    }
}
