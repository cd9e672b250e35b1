/*
 * Submits the code screen twice, once empty and once with a code it does not accept. Each attempt
 * shows its own error on the field, while the screen stays open, the button stays enabled and no
 * entered code is stored.
 */
package pl.fenroren.smartcare.ui.diagnostic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.fenroren.smartcare.utils.AppPreferences;
import pl.tmobile.doctor.R;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticCodeActivityTest {

    @Test
    public void refusesEmptyFieldAndCodeStoringNothing() {
        DiagnosticCodeActivity activity = Robolectric.buildActivity(DiagnosticCodeActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.diagnostic_code_edit_text);
        Button submit = activity.findViewById(R.id.submit_code);

        submit.performClick();
        assertEquals(activity.getString(R.string.diagnostic_code_empty), field.getError().toString());

        field.setText("123456");
        submit.performClick();
        assertEquals(activity.getString(R.string.diagnostic_code_wrong), field.getError().toString());
        assertTrue(submit.isEnabled());
        assertFalse(activity.isFinishing());
        assertFalse(new AppPreferences(activity).isCodeEntered());
    }
}
