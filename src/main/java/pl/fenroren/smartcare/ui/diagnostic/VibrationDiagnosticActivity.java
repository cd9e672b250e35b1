/*
 * Last step in the flow, with id 110. VibrationTest is started each time the screen resumes, and
 * the pass/fail panel is shown at once so the user judges; the start button does nothing. Either
 * answer saves the result, completes the results, broadcasts "open_report" and returns to
 * MainActivity.
 */
package pl.fenroren.smartcare.ui.diagnostic;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pl.fenroren.smartcare.core.diagnostic.CameraController;
import pl.fenroren.smartcare.core.diagnostic.VibrationTest;
import pl.fenroren.smartcare.ui.MainActivity;
import pl.tmobile.doctor.R;

public class VibrationDiagnosticActivity extends BaseDiagnosticActivity {

    @Override
    public CameraController createTest() {
        return new VibrationTest(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.diagnostic_title_vibration));
        setDeviceImage(R.drawable.diagnostic_vibrator_large);
        setHeaderText(R.string.diagnostic_header_vibration);
        setBottomInfo(R.string.diagnostic_question_vibration);
        showCheckPanel(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the background, so the vibration restarts
        // each time the screen comes back.
        diagnosticTest.start();
    }

    @Override
    public int getTestId() {
        return 110;
    }

    @Override
    public void startTest() {
        //do nothing
    }

    @Override
    public void onTestFailed() {
        super.onTestFailed();
        openReport();
    }

    @Override
    public void onTestPassed() {
        super.onTestPassed();
        openReport();
    }
    /**
     * Unlike openStep(null), this also starts MainActivity before finishing, after completing the
     * results and sending the "open_report" broadcast.
     */
    public void openReport(){
        testResults.complete();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("open_report"));
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
