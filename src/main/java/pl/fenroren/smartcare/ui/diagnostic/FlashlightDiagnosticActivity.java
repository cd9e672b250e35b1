/*
 * Drives the flashlight test from the activity lifecycle instead of a start button. onResume
 * starts the test, the check panel collects the user's answer, and both answers lead to the touch
 * screen step. startTest stays empty because the test is already under way before the user could
 * press start.
 */
package pl.fenroren.smartcare.ui.diagnostic;

import android.os.Bundle;

import pl.fenroren.smartcare.core.diagnostic.CameraController;
import pl.fenroren.smartcare.core.diagnostic.FlashlightTest;
import pl.fenroren.smartcare.ui.diagnostic.touch.TouchScreenInfoDiagnosticActivity;
import pl.tmobile.doctor.R;

/**
 * Flashlight step, test id 104. The torch is on while the step shows and the user answers
 * whether it lit; the touch screen step follows.
 */
public class FlashlightDiagnosticActivity extends BaseDiagnosticActivity {

    @Override
    public CameraController createTest() {
        return new FlashlightTest(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.diagnostic_title_flashlight));
        setDeviceImage(R.drawable.diagnostic_flashlight_large);
        setHeaderText(R.string.diagnostic_header_flashlight);
        setBottomInfo(R.string.diagnostic_infotext_flashlight);
    }

    /**
     * The torch goes on with every resume, no tap needed, and the question follows; it goes off
     * when the step stops.
     */
    @Override
    public void onResume() {
        super.onResume();
        diagnosticTest.start();
    }

    @Override
    public int getTestId() {
        return 104;
    }

    @Override
    public void startTest() {
        //do nothing
    }

    @Override
    public void onTestFailed() {
        super.onTestFailed();
        // super runs first, then the chain moves on whatever the answer.
        openNextTest();
    }

    @Override
    public void onTestPassed() {
        super.onTestPassed();
        openNextTest();
    }

    @Override
    protected void showQuestionPanel() {
        // Swaps the instruction text for the question before the check panel appears.
        setBottomInfo(R.string.diagnostic_question_flashlight);
        showCheckPanel(true);
    }

    public void openNextTest() {
        // A fixed next step, with no device-feature check as in the sensor steps.
        openStep(TouchScreenInfoDiagnosticActivity.class);
    }
}
