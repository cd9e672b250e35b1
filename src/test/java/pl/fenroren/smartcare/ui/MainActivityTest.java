/*
 * Checks the main screen's tab from every source that can change it: a bottom bar tap, a
 * PositionEvent on the application bus, an open_report local broadcast, recreation and a completed
 * report. It also checks what welcome's next button starts and stores.
 */
package pl.fenroren.smartcare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pl.fenroren.smartcare.DCApplication;
import pl.fenroren.smartcare.event.PositionEvent;
import pl.tmobile.doctor.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idles the main looper first, because the change may arrive as posted work, then requires the
     * pager page and the action bar title to agree.
     */
    private static void assertTab(MainActivity main, int position, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(position, main.viewPager.getCurrentItem());
        assertEquals(title, main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void welcomeNextStoresTermsAndOpensMainScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.welcome_next).performClick();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Next both finishes welcome and saves regulation_submitted as true in the
        // app_prefereneces file.
        assertTrue(welcome.isFinishing());
        assertTrue(welcome.getSharedPreferences("app_prefereneces", Context.MODE_PRIVATE)
                .getBoolean("regulation_submitted", false));
    }

    @Test
    public void tabsFollowBarTapsBusEventsReportBroadcastAndRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTab(main, 0, "Optimisation");
        assertEquals(4, main.bottomNavigation.getChildCount());

        main.bottomNavigation.getChildAt(1).performClick();
        assertTab(main, 1, "Diagnostic");

        DCApplication.bus.post(new PositionEvent(3));
        assertTab(main, 3, "About the app");

        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("open_report"));
        assertTab(main, 2, "Report");

        // Recreation builds a new activity, and it must come back on the Report tab rather than
        // the first tab.
        controller.recreate();
        assertTab(controller.get(), 2, "Report");
    }

    @Test
    public void finishedReportOpensReportTabOnce() {
        // With a completed report, the first main screen opens on Report and uses up the show-once
        // flag, so a second one starts on Optimisation.
        DCApplication.componentOf(RuntimeEnvironment.getApplication()).complete();

        assertTab(Robolectric.buildActivity(MainActivity.class).setup().get(), 2, "Report");
        assertTab(Robolectric.buildActivity(MainActivity.class).setup().get(), 0, "Optimisation");
    }
}
