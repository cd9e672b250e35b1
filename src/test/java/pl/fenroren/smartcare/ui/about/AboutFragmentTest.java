/*
 * Opens the main screen on the About tab and checks where its buttons lead: the licence button to
 * a TextActivity, and the link buttons to view intents.
 */
package pl.fenroren.smartcare.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.fenroren.smartcare.ui.MainActivity;
import pl.tmobile.doctor.R;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    private MainActivity main;

    @Before
    public void openAboutTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(3, false);
        // Idling lets the tab's fragment views attach, so the buttons can be found through the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void licenceButtonOpensTextScreenWithLicenceAndUpArrow() {
        TextView licence = main.findViewById(R.id.licence_button);
        licence.performClick();
        // Builds the text screen from the exact intent the click started. Its title is the
        // button's text, and its body is the licence string rendered from HTML to plain text.
        TextActivity text = Robolectric.buildActivity(TextActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(licence.getText().toString(), text.getSupportActionBar().getTitle().toString());
        assertEquals(Html.fromHtml(text.getString(R.string.licence_text)).toString(),
                ((TextView) text.findViewById(R.id.text)).getText().toString());
        // Home must be handled, and the parent intent must point back to the main screen.
        assertTrue(shadowOf(text).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), text.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void linkButtonsViewTheirUrls() {
        int[][] links = {{R.id.about_service_button, R.string.about_service_url},
                {R.id.how_notify_damage_button, R.string.how_to_report_damage_url},
                {R.id.regulation_service_button, R.string.regulation_service_url},
                {R.id.regulation_app_button, R.string.regulation_app_url}};
        for (int[] link : links) {
            main.findViewById(link[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent of its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(main.getString(link[1]), next.getDataString());
        }
    }
}
