/*
 * Drives an AppComponent built directly from the application and its module, covering saved
 * results, their counts, and the report flags through complete and reset.
 */
package pl.fenroren.smartcare.core.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppComponentTest {

    @Test
    public void resultsKeptByIdReportShownOnceAndResetClearsAll() {
        Application app = RuntimeEnvironment.getApplication();
        AppComponent component = new AppComponent(app, new ApplicationModule(app));
        component.saveResult(105, false);
        // Saving the same id again replaces its entry, so together with 108 there are two results,
        // and 105 now counts as a working inside device.
        component.saveResult(105, true);
        component.saveResult(108, false);
        assertEquals(2, component.getResultCount());
        assertEquals(1, component.getWorkingInsideDevices());
        assertEquals(0, component.getWorkingSensors());
        assertFalse(component.hasReport());
        // Before complete there is no report status at all.
        assertNull(component.getReportStatus());
        assertFalse(component.hasReportToShow());

        component.complete();
        assertTrue(component.hasReport());
        // hasReportToShow is true only on its first call after complete and false after that.
        assertTrue(component.hasReportToShow());
        assertFalse(component.hasReportToShow());

        component.reset();
        assertEquals(0, component.getResultCount());
        assertTrue(component.getDeviceItems(app).isEmpty());
        assertFalse(component.hasReport());
        assertNull(component.getReportStatus());
    }
}
