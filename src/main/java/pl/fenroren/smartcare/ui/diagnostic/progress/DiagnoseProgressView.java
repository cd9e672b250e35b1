/*
 * Reads the total from AppPreferences on every setPageNumber call, so a changed stored count shows
 * at the next call. The page is whatever number the caller passes.
 */
package pl.fenroren.smartcare.ui.diagnostic.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import pl.fenroren.smartcare.utils.AppPreferences;
import pl.tmobile.doctor.R;

/**
 * Shows the open diagnostic step as "page / total", where total is the number of diagnostics that
 * DiagnosticFragment stored for this device.
 */
public class DiagnoseProgressView extends TextView {

    public DiagnoseProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageNumber(int page) {
        setText(getContext().getString(R.string.diagnostic_page, page, new AppPreferences(getContext()).getDeviceCount()));
    }
}
