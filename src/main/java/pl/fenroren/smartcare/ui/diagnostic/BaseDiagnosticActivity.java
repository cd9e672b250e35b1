/*
 * Abstract base screen for one step in a chain of device checks. Each subclass supplies a test
 * controller through createTest and a numeric step id through getTestId; this class builds the
 * shared layout, wires the start and pass/fail buttons, and forwards lifecycle events to the
 * controller. Results reach onTestPassed/onTestFailed either from onTestResult, because this
 * activity is registered as the controller's callback, or from the pass/fail buttons. They are
 * then saved under the step id. Subclasses call super to record the result and then move on,
 * usually through openStep, which starts the next step or completes the results and broadcasts
 * "open_report".
 */
package pl.fenroren.smartcare.ui.diagnostic;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dev.chrisbanes.insetter.Insetter;
import timber.log.Timber;

import pl.fenroren.smartcare.DCApplication;
import pl.fenroren.smartcare.core.di.AppComponent;
import pl.fenroren.smartcare.core.diagnostic.CameraController;
import pl.fenroren.smartcare.core.diagnostic.DeviceFeatures;
import pl.fenroren.smartcare.core.diagnostic.DiagnosticCallback;
import pl.fenroren.smartcare.utils.AppPreferences;
import pl.fenroren.smartcare.utils.DeviceModels;
import pl.fenroren.smartcare.ui.BaseActivity;
import pl.fenroren.smartcare.ui.MainActivity;
import pl.fenroren.smartcare.ui.diagnostic.progress.DiagnoseProgressView;
import pl.tmobile.doctor.R;

public abstract class BaseDiagnosticActivity extends BaseActivity implements DiagnosticCallback {

	protected TextView headerText;
	private TextView bottomInfoText;
	protected Toolbar toolbar;
	protected ImageView deviceImage;
	protected ImageView altImage;
	protected FrameLayout testContainer;
	protected Button startButton;
	protected Button passedButton;
	protected Button failedButton;
	protected LinearLayout checkLayout;
	/**
	 * Assigned in onCreate only after initDiagnostic has run, so createTest must not use it; every
	 * save and count of results goes through it.
	 */
	protected AppComponent testResults;
	protected DiagnoseProgressView progressView;
	/**
	 * Built by the subclass in createTest and may be null; every lifecycle forward checks for null
	 * first.
	 */
	protected CameraController diagnosticTest;

	/**
	 * Kept so that onStop can dismiss a dialog that is still showing.
	 */
	private Dialog exitDialog;
	/**
	 * Only gates the Timber debug log calls; it has no effect on results or navigation.
	 */
	private boolean debugMode = false;

	/**
	 * Gives the extra pages that onResume adds to the progress number for steps that depend on
	 * denied permissions. Example: step 108 on a phone with front and rear cameras and a
	 * flashlight, with both RECORD_AUDIO and CAMERA denied, gives 1 + 3 = 4.
	 */
	private int missingPermissionCount() {
		int count = 0;
		// Step ids from 101 upward count a denied microphone permission.
		if (getTestId() >= 101) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED)
				count++;
		}
		// From id 105 upward a denied camera permission counts once for each camera feature the
		// device has, so between 0 and 3 is added here.
		if (getTestId() >= 105) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
				if (DeviceFeatures.hasFrontCamera(this)) {
					count++;
				}
				if (DeviceFeatures.hasRearCamera(this)) {
					count++;
				}
				if (DeviceFeatures.hasFlashlight(this)) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Passing true hides the start button and shows the pass/fail layout; false does the reverse,
	 * so exactly one of the two is visible.
	 */
	public void showCheckPanel(boolean show) {
		startButton.setVisibility(show ? View.GONE : View.VISIBLE);
		checkLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	// 0: passed, 1: failed, 2: the user has to judge the result
	@Override
	public void onTestResult(int result) {
		// Codes outside 0..2 are ignored. Code 2 only calls showQuestionPanel, which does nothing
		// here unless a subclass overrides it.
		switch (result) {
		case 0:
			onTestPassed();
			if (debugMode) {
				Timber.d("testPassed: %s", toolbar.getTitle());
			}
			break;
		case 1:
			onTestFailed();
			if (debugMode) {
				Timber.d("testFailed: %s", toolbar.getTitle());
			}
			break;
		case 2:
			showQuestionPanel();
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the static device picture and shows the given bitmap in the alternate image view in
	 * its place.
	 */
	public void showImage(Bitmap bitmap) {
		deviceImage.setVisibility(View.GONE);
		altImage.setVisibility(View.VISIBLE);
		altImage.setImageBitmap(bitmap);
	}

	/**
	 * An enabled start button means no test is running, and the button's state is the only running
	 * flag this method reads.
	 */
	public void setTestRunning(final boolean running) {
		// Returns early when the button already matches the requested state. Example: running=true
		// while the button is enabled gives true == false, so the method goes on and disables it;
		// a second call with true then returns here.
		if (startButton.isEnabled() == !running) {
			return;
		}
		// The update is posted to the UI thread, so callers on other threads can use this method.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When running, the disabled colour is used, with a separate resource from
				// Lollipop on; otherwise the accent colour is used. MULTIPLY tints the existing
				// background rather than replacing it.
				final int colorRes = running ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.color.disableButtonL
						: R.color.disableButton : R.color.colorAccent;
				startButton.getBackground().setColorFilter(ContextCompat.getColor(BaseDiagnosticActivity.this, colorRes), PorterDuff.Mode.MULTIPLY);
				startButton.setEnabled(!running);
				startButton.setText(getString(running ? R.string.testing : R.string.begin_test));
			}
		});
	}

	public void setBottomInfo(int resId) {
		// The string resource is parsed as HTML, so markup inside it is rendered instead of shown
		// as text.
		bottomInfoText.setText(Html.fromHtml(getString(resId)));
	}

	public void setHeaderText(int resId) {
		headerText.setText(resId);
	}

	public void setDeviceImage(int resId) {
		deviceImage.setImageResource(resId);
	}

	public abstract CameraController createTest();

	@Override
	public void onBackPressed() {
		// Back does not leave directly; the user has to confirm in the exit dialog.
		showExitDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnostic_base);
		// Pads the content bottom by the inset padding plus the system window bottom inset, so the
		// bottom panel stays clear of the navigation bar.
		Insetter.setOnApplyInsetsListener(findViewById(android.R.id.content), (v, p, insets) -> v.setPadding(0, 0, 0, insets.getPaddings().getBottom() + p.getSystemWindowInsetBottom()));

		// init views
		toolbar = findViewById(R.id.toolbar);
		deviceImage = findViewById(R.id.diagnostic_device_image);
		altImage = findViewById(R.id.diagnostic_diagnostic_alt_image);
		headerText = findViewById(R.id.diagnostic_device_header);
		bottomInfoText = findViewById(R.id.diagnostic_device_bottom_info);
		startButton = findViewById(R.id.start_test_button);
		passedButton = findViewById(R.id.test_passed_button);
		failedButton = findViewById(R.id.test_failure_button);
		checkLayout = findViewById(R.id.diagnostic_check_layout);
		LinearLayout checkPanel = findViewById(R.id.botom_diagnostic_panel);
		testContainer = findViewById(R.id.diagnostic_test_container);
		progressView = findViewById(R.id.diagnose_progress_view);

		// In the dark style the device image is tinted white and the header is upper-cased.
		if (DeviceModels.isDarkStyle()) {
			deviceImage.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
			headerText.setAllCaps(true);
		}

		// init Compat ActionBar
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// The step progress view is shown only in styles other than these four.
		if (DeviceModels.isSimpleStyle() || DeviceModels.isFlatStyle() || DeviceModels.isDarkStyle()
				|| DeviceModels.isCompactStyle()) {
			progressView.setVisibility(View.GONE);
		}
		else {
			progressView.setVisibility(View.VISIBLE);
		}


		ImageView backgroundImage = findViewById(R.id.background_image_view);

		// init listeners
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTest();
			}
		});
		passedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTestPassed();
			}
		});
		failedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTestFailed();
			}
		});

		// createTest runs here, inside super.onCreate of the subclass. Any views a subclass
		// creates after super.onCreate are not yet set when the test is built.
		initDiagnostic();
		testResults = DCApplication.componentOf(this);
		new AppPreferences(this);
		// Restores a test that was running when state was saved. The subclass's startTest override
		// runs here, before the rest of the subclass onCreate.
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean("inProgress", false)) {
				startTest();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the controller when the screen is destroyed; onStop only pauses it.
		if (diagnosticTest != null) {
			diagnosticTest.release();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar up arrow leads to the same confirmation as the back key.
		switch (item.getItemId()) {
		case android.R.id.home:
			showExitDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page number is 1-based: saved results, plus pages counted for denied permissions,
		// plus the current page. Example: 3 saved results at step 101 with the microphone denied
		// gives 3 + 1 + 1 = 5.
		progressView.setPageNumber(testResults.getResultCount() + missingPermissionCount() + 1);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the running flag under "inProgress", which onCreate reads back to restart the
		// test.
		if (diagnosticTest != null) {
			if (debugMode)
				Timber.d("onSaveInstanceState: diagnosticRunning:%s", diagnosticTest.isRunning());
			outState.putBoolean("inProgress", diagnosticTest.isRunning());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart resumes and onStop pauses, so the controller runs only while the screen is
		// visible.
		if (diagnosticTest != null) {
			diagnosticTest.resume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses a dialog that is still open so it does not stay attached to a stopped
		// activity.
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
		if (diagnosticTest != null) {
			diagnosticTest.pause();
		}
	}

	public abstract int getTestId();

	protected void initDiagnostic() {
		// A null controller is allowed; it simply gets no callback.
		diagnosticTest = createTest();
		if (diagnosticTest != null) {
			diagnosticTest.setCallback(this);
		}
	}

	public void startTest() {
		// Only updates the button. Subclasses that run a controller call super and then start it.
		setTestRunning(true);
	}

	protected void onTestFailed() {
		if (debugMode)
			Timber.d("BaseDiagnosticActivity:onTestFailed: id: %d, title: %s", getTestId(), toolbar.getTitle());
		// The result is keyed by this step's id, so each step stores at most one result under its
		// own id.
		testResults.saveResult(getTestId(), false);
	}

	protected void onTestPassed() {
		if (debugMode) Timber.d("BaseDiagnosticActivity:onTestPassed: id: %d, title: %s", getTestId(), toolbar.getTitle());
		testResults.saveResult(getTestId(), true);
	}

	protected void showQuestionPanel() {
		// subclasses may ask the user for the result here
	}

	/**
	 * Opens the next step; with none left, completes the results and sends "open_report" instead.
	 * Either way this step closes.
	 */
	protected void openStep(Class<?> next) {
		if (next != null) {
			startActivity(new Intent(this, next));
		} else {
			testResults.complete();
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("open_report"));
		}
		finish();
	}

	/**
	 * Yes returns to MainActivity and finishes this step without saving a result; No only closes
	 * the dialog.
	 */
	public void showExitDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(R.string.dialog_message_prevent);
		alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(BaseDiagnosticActivity.this, MainActivity.class));
				finish();
			}
		});

		alertDialogBuilder.setNegativeButton(R.string.no, null);

		exitDialog = alertDialogBuilder.show();
	}

}
