/*
 * Runs with no test object: createTest returns null, startTest builds the drawing surface itself,
 * and the user's answer on the check panel decides the result. Both answers lead on through
 * openNextTest, which enters the sensor part of the chain.
 */
package pl.fenroren.smartcare.ui.diagnostic.touch;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import pl.fenroren.smartcare.core.diagnostic.CameraController;
import pl.fenroren.smartcare.core.diagnostic.DeviceFeatures;
import pl.fenroren.smartcare.ui.diagnostic.AccelerometerDiagnosticActivity;
import pl.fenroren.smartcare.ui.diagnostic.BaseDiagnosticActivity;
import pl.tmobile.doctor.R;

/**
 * Touch screen step, test id 105. Start swaps the image for a drawing surface; the user judges
 * the drawn line with the check panel.
 */
public class TouchScreenInfoDiagnosticActivity extends BaseDiagnosticActivity {

    @Override
    public CameraController createTest() {
        // nothing to run: the user draws and answers
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.diagnostic_title_touch_screen));
        setDeviceImage(R.drawable.diagnostic_tap_large);
        setHeaderText(R.string.diagnostic_header_touch_screen);
        setBottomInfo(R.string.diagnostic_infotext_touch_screen);
    }

    @Override
    public int getTestId() {
        return 105;
    }

    @Override
    public void startTest() {
        // Both images are hidden so the drawing surface gets their room.
        altImage.setVisibility(View.GONE);
        deviceImage.setVisibility(View.GONE);
        TouchDrawView drawView = new TouchDrawView(this);
        // MATCH_PARENT both ways makes the whole container touchable.
        drawView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each startTest call adds a new TouchDrawView.
        testContainer.addView(drawView);
        setBottomInfo(R.string.diagnostic_question_touch_screen);
        showCheckPanel(true);
    }

    @Override
    public void onTestFailed() {
        super.onTestFailed();
        openNextTest();
    }

    @Override
    public void onTestPassed() {
        super.onTestPassed();
        openNextTest();
    }

    /**
     * Next step is the accelerometer if present, else the first present one after it. With none
     * left, results are completed and "open_report" is sent.
     */
    public void openNextTest() {
        // Example: a device with no accelerometer but with a gyroscope opens the gyroscope step;
        // with neither, the choice falls through to the gyroscope step's nextStep.
        openStep(DeviceFeatures.hasAccelerometer(this) ? AccelerometerDiagnosticActivity.class
                : AccelerometerDiagnosticActivity.nextStep(this));
    }
}
