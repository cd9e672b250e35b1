/*
 * Exports the report of the app's shared component after two results. It checks the files' texts
 * in order: the header from the report status, the inside-device section, the sensor section and
 * the statistics.
 */
package pl.fenroren.smartcare.core.report;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import pl.fenroren.smartcare.DCApplication;
import pl.fenroren.smartcare.core.di.AppComponent;
import pl.tmobile.doctor.R;

@RunWith(RobolectricTestRunner.class)
public class ReportExporterTest {

    @Test
    public void reportFilesAreHeaderInsideDevicesSensorsAndStatistics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // componentOf returns the component the application holds, so the results saved here are
        // the ones the exporter reads.
        AppComponent component = DCApplication.componentOf(app);
        component.saveResult(104, false);
        component.saveResult(109, true);
        component.complete();
        // The status exists only after complete, and its date and phone form the expected header.
        ReportStatus status = component.getReportStatus();

        File[] files = new ReportExporter(component, app).exportReportFiles();
        String[] texts = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            texts[i] = new String(Files.readAllBytes(files[i].toPath()), "UTF-8");
        }
        // Statistics give working over total for each group: the proximity sensor works, giving
        // 1/1, and the flashlight does not, giving 0/1.
        assertArrayEquals(new String[]{
                "Date: " + status.getDate() + "\nPhone: " + status.getPhone() + "\n\n",
                "Inside devices:\n" + app.getString(R.string.flashlight) + ": not working\n\n",
                "Sensors:\n" + app.getString(R.string.proximity_sensor) + ": working\n\n",
                "Sensors: 1/1\nInside devices: 0/1\n"}, texts);
    }
}
