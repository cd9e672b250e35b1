/*
 * Speaker step with id 101. SpeakerTest plays a sound, and a result code of 2 shows a question
 * with the pass/fail panel so the user judges it. After either answer, openNextTest picks the
 * camera, flashlight or touch-screen step. On devices with a camera it first asks for the camera
 * permissions. An Otto subscriber for SpeakerDownEvent asks the user to raise the media volume and
 * resets the start button.
 */
package pl.fenroren.smartcare.ui.diagnostic;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import com.squareup.otto.Subscribe;

import pl.fenroren.smartcare.core.diagnostic.CameraController;
import pl.fenroren.smartcare.core.diagnostic.DeviceFeatures;
import pl.fenroren.smartcare.core.diagnostic.SpeakerTest;
import pl.fenroren.smartcare.ui.diagnostic.camera.CameraDiagnosticActivity;
import pl.fenroren.smartcare.ui.diagnostic.camera.FrontCameraDiagnosticActivity;
import pl.fenroren.smartcare.ui.diagnostic.camera.RearCameraDiagnosticActivity;
import pl.fenroren.smartcare.ui.diagnostic.touch.TouchScreenInfoDiagnosticActivity;
import pub.devrel.easypermissions.EasyPermissions;
import pl.tmobile.doctor.R;

public class SpeakerDiagnosticActivity extends BaseDiagnosticActivity {
	/**
	 * 202 is the code openNextTest uses for camera permissions; denying them skips the camera
	 * steps and goes on to the touch-screen step.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		if (requestCode == 202) {
			startActivity(new Intent(this, TouchScreenInfoDiagnosticActivity.class));
			finish();
		}
	}

	@Override
	public CameraController createTest() {
		return new SpeakerTest(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.diagnostic_title_speaker));
		setDeviceImage(R.drawable.diagnostic_speaker_large);
		setHeaderText(R.string.diagnostic_header_speaker);
		setBottomInfo(R.string.diagnostic_infotext_speaker);

		// if microphone test was skipped
		if(!EasyPermissions.hasPermissions(this, MicrophoneDiagnosticActivity.audioPermissions)) {
			testResults.reset();
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// A grant re-enters openNextTest, which now finds the permissions present and navigates;
		// the request code is not checked here.
		openNextTest();
	}

	@Subscribe
	public void onSpeakerDown(SpeakerTest.SpeakerDownEvent event) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.inrease_media_volume);
		builder.setPositiveButton(R.string.ok, null);
		builder.show();
		setTestRunning(false);
	}

	@Override
	public int getTestId() {
		return 101;
	}

	@Override
	public void startTest() {
		super.startTest();
		diagnosticTest.start();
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

	@Override
	protected void showQuestionPanel() {
		setBottomInfo(R.string.diagnostic_question_speaker);
		showCheckPanel(true);
	}
	/**
	 * Example: a device with a camera, the permissions granted, no front camera and a rear camera
	 * goes to the rear-camera step. A device with no camera but a flashlight goes to the
	 * flashlight step.
	 */
	public  void openNextTest(){
		Intent intent = null;
		if (DeviceFeatures.hasCamera(this)) {
			if (!EasyPermissions.hasPermissions(this, CameraDiagnosticActivity.CAMERA_PERMISSIONS)) {
				EasyPermissions.requestPermissions(this, getString(R.string.rational_camera_and_storage),
						202, CameraDiagnosticActivity.CAMERA_PERMISSIONS);
				// Returns without finishing, so this screen stays open until the permission
				// callbacks call openNextTest again or move to the touch-screen step.
				return;
			} else if (DeviceFeatures.hasFrontCamera(this)) {
				intent = new Intent(this, FrontCameraDiagnosticActivity.class);
			} else if (DeviceFeatures.hasRearCamera(this)) {
				intent = new Intent(this, RearCameraDiagnosticActivity.class);
			} else {
				intent = new Intent(this, TouchScreenInfoDiagnosticActivity.class);
			}
		} else if (DeviceFeatures.hasFlashlight(this)) {
			intent = new Intent(this, FlashlightDiagnosticActivity.class);
		} else {
			intent = new Intent(this, TouchScreenInfoDiagnosticActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
