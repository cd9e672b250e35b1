/*
 * First step of the flow, with id 100. In onCreate it clears every stored result, then records
 * audio through MicrophoneTest once RECORD_AUDIO is granted. A passed or failed result, or a
 * denied permission request, each lead to SpeakerDiagnosticActivity and close this screen.
 */
package pl.fenroren.smartcare.ui.diagnostic;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import pl.fenroren.smartcare.core.diagnostic.CameraController;
import pl.fenroren.smartcare.core.diagnostic.MicrophoneTest;
import pub.devrel.easypermissions.EasyPermissions;
import pl.tmobile.doctor.R;

public class MicrophoneDiagnosticActivity extends BaseDiagnosticActivity {
	/**
	 * Also read by SpeakerDiagnosticActivity to check whether the audio permission was granted.
	 */
	public static final String[] audioPermissions = new String[] { "android.permission.RECORD_AUDIO" };

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// 200 is the request code used in startTest; denials for other codes are ignored.
		if (requestCode == 200) {
			startActivity(new Intent(this, SpeakerDiagnosticActivity.class));
			finish();
		}
	}

	@Override
	public CameraController createTest() {
		return new MicrophoneTest();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.diagnostic_title_microphone));
		setDeviceImage(R.drawable.diagnostic_microphone_large);
		setHeaderText(R.string.diagnostic_header_microphone);
		setBottomInfo(R.string.diagnostic_infotext_microphone);

		// Runs after the base onCreate, so a fresh run starts with empty results and every later
		// step saves into them.
		testResults.reset();
	}

	@Override
	public int getTestId() {
		return 100;
	}

	@Override
	public void startTest() {
		// A second tap while recording is ignored. Without the permission it asks with code 200
		// and returns without starting the test.
		if (diagnosticTest.isRunning()) return;
		if (EasyPermissions.hasPermissions(this, audioPermissions)) {
			super.startTest();
			diagnosticTest.start();
		}
		else {
			EasyPermissions.requestPermissions(this, getString(R.string.rational_microphone), 200,
					audioPermissions);
		}
	}

	@Override
	public void onTestFailed() {
		super.onTestFailed();
		startActivity(new Intent(this, SpeakerDiagnosticActivity.class));
		finish();
	}

	@Override
	public void onTestPassed() {
		super.onTestPassed();
		startActivity(new Intent(this, SpeakerDiagnosticActivity.class));
		finish();
	}
}
