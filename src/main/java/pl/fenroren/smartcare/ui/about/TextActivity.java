/*
 * Displays one HTML-formatted string resource in a scrolling text view. The resource id and an
 * optional toolbar title come from the starting intent.
 */
package pl.fenroren.smartcare.ui.about;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import pl.fenroren.smartcare.ui.BaseActivity;
import pl.fenroren.smartcare.utils.DeviceModels;
import pl.tmobile.doctor.R;

public class TextActivity extends BaseActivity {
    protected Toolbar toolbar;

    protected View phoneBackground;

    protected TextView textView;

    protected int textId;
    protected String toolbarTitle;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_text);

        // Callers must pass a valid string resource id under "text_id", because getString resolves
        // it below.
        textId = getIntent().getIntExtra("text_id", -1);
        toolbarTitle = getIntent().getStringExtra("toolbar_title");

        toolbar = findViewById(R.id.toolbar);
        phoneBackground = findViewById(R.id.phone_bg);
        textView = findViewById(R.id.text);

        // Without a title, the toolbar is not installed as the action bar, so no title or up arrow
        // appears.
        if (toolbarTitle != null) {
            setSupportActionBar(toolbar);
            setTitle(toolbarTitle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (DeviceModels.isPhoneFrameLayout()) {
            phoneBackground.setVisibility(View.VISIBLE);
        }

        // Lets the TextView scroll its own content without an enclosing scroll container.
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.setText(Html.fromHtml(getString(textId)));
    }
}
