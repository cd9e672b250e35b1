/*
 * Builds MainActivity and checks the optimization tiles: specification opens a screen listing the
 * model, battery shows the sticky broadcast's level, storage shows used and total space, and CPU
 * shows a posted measurement.
 */
package pl.fenroren.smartcare.ui.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;

import pl.fenroren.smartcare.DCApplication;
import pl.fenroren.smartcare.core.device.CpuMeasurement;
import pl.fenroren.smartcare.ui.MainActivity;
import pl.tmobile.doctor.R;

@RunWith(RobolectricTestRunner.class)
public class OptimizationFragmentTest {

    /**
     * findViewsWithText with FIND_VIEWS_WITH_TEXT matches, ignoring case, any view below the given
     * one whose text contains the string, so a figure passes wherever it appears in the tile.
     */
    private static boolean shows(Activity activity, int id, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(id).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void specificationTileOpensSpecificationWithModelAndUpArrow() {
        MainActivity main = start();
        main.findViewById(R.id.optimization_phone_specification_button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SpecificationActivity.class.getName(), next.getComponent().getClassName());

        SpecificationActivity spec = Robolectric.buildActivity(SpecificationActivity.class, next).setup().get();
        assertTrue(shows(spec, R.id.rv_phone_specification, Build.MODEL));
        // true means the up arrow was handled; the parent intent must lead back to MainActivity.
        assertTrue(shadowOf(spec).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), spec.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void batteryTileShowsStickyLevelAndIgnoresMissingLevel() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // The sticky intent is in place before the activity starts, so the tile can read 42 at
        // launch.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(battery).putExtra(BatteryManager.EXTRA_LEVEL, 42));
        MainActivity main = start();
        assertTrue(shows(main, R.id.optimization_battery_button, "42%"));

        // This sticky intent has no level; after a tap and a looper drain the tile must still read
        // 42%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        main.findViewById(R.id.optimization_battery_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(main, R.id.optimization_battery_button, "42%"));
    }

    @Test
    public void storageAndCpuTilesShowTheirFigures() {
        // 4 KB blocks: 16 GB in all, 4 GB free.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 4194304, 1048576, 1048576);
        MainActivity main = start();
        // Used space is total minus free, 16 - 4 = 12 GB, shown to two decimals, and 12/16 gives
        // the 75% below.
        assertTrue(shows(main, R.id.optimization_storage_button, "12.00 GB / 16.00 GB"));
        assertTrue(shows(main, R.id.optimization_storage_button, "75%"));

        DCApplication.bus.post(new CpuMeasurement(12.34f));
        // 12.34 is shown to one decimal; no looper drain follows the post, so the tile must update
        // during it.
        assertTrue(shows(main, R.id.optimization_proc_button, "12.3%"));
    }
}
