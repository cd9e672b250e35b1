/*
 * Subclasses supply createTest and getNextStep. The step ends through onTestFailed or
 * onTestPassed, and both call openStep with the same target.
 */
package pl.fenroren.smartcare.ui.diagnostic;

/**
 * Frame of the accelerometer and gyroscope steps: the start button runs the motion test, and either
 * result moves on to the next present step.
 */
public abstract class MotionSensorDiagnosticActivity extends BaseDiagnosticActivity {

    /**
     * The first present step after this one, null when none is present.
     */
    protected abstract Class<?> getNextStep();

    @Override
    public void onResume() {
        super.onResume();
        // As in the magnetometer step: a test still marked running on return can be started again.
        if (diagnosticTest.isRunning()) {
            // SensorTest.pause() drops the time limit but leaves the test marked running, so the
            // running screen state is cleared here to allow a new start.
            setTestRunning(false);
        }
    }

    @Override
    public void startTest() {
        super.startTest();
        diagnosticTest.start();
    }

    @Override
    public void onTestFailed() {
        super.onTestFailed();
        openStep(getNextStep());
    }

    @Override
    public void onTestPassed() {
        super.onTestPassed();
        openStep(getNextStep());
    }
}
