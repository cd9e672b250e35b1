/*
 * Shows the welcome screen. When the next button is tapped, it starts MainActivity, closes itself
 * and records in preferences that the regulations were accepted.
 */
package pl.fenroren.smartcare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import pl.fenroren.smartcare.utils.AppPreferences;
import pl.tmobile.doctor.R;

public class WelcomeActivity extends AppCompatActivity  {
    Button nextButton;

    AppPreferences prefs;

    /**
     * finish removes this screen, so pressing back from MainActivity does not return here. prefs
     * must already have been created in onCreate.
     */
    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
        // The flag is written after the switch is requested; the write goes through apply, so it
        // is asynchronous.
        prefs.setRegulationSubmitted();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        nextButton = findViewById(R.id.welcome_next);

        String submitRegulation = getString(R.string.submit_app_regulation);
        Spannable linkSpan = new SpannableString(getString(R.string.submit_app_regulation));
        linkSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), 0,  submitRegulation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkSpan.setSpan(new UnderlineSpan(), 0,  submitRegulation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Created before any click can reach openMainActivity, which writes through it.
        prefs = new AppPreferences(this);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              openMainActivity();
            }
        });
    }
}
