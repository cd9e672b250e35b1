/*
 * Covers the front camera step: its preview, the shutter and picture, the saved answer and which
 * step follows, with and without the camera permission. start grants the permission, declares
 * front and back cameras and registers two legacy cameras before building the activity, and every
 * test begins with it. The permission tests revoke the permission only after setup, so the preview
 * still opens and only the move to the next step is affected; the permission answer is then
 * delivered by calling the callback with request code 202.
 */
package pl.fenroren.smartcare.ui.diagnostic.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import pl.fenroren.smartcare.DCApplication;
import pl.fenroren.smartcare.ui.diagnostic.touch.TouchScreenInfoDiagnosticActivity;
import pl.fenroren.smartcare.ui.report.model.DeviceItem;
import pl.tmobile.doctor.R;

@RunWith(RobolectricTestRunner.class)
public class FrontCameraDiagnosticActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private FrontCameraDiagnosticActivity start() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // facing takes the id, and CAMERA_FACING_BACK is 0 while CAMERA_FACING_FRONT is 1, so
            // camera 1 is the front one the step must open.
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        return Robolectric.buildActivity(FrontCameraDiagnosticActivity.class).setup().get();
    }

    @Test
    public void previewShutterPictureThenAnswerSavedAndRearStepNext() {
        FrontCameraDiagnosticActivity activity = start();
        // the front camera's preview in place of the device image
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.GONE, activity.findViewById(R.id.diagnostic_device_image).getVisibility());

        ViewGroup container = activity.findViewById(R.id.diagnostic_test_container);
        int children = container.getChildCount();
        activity.findViewById(R.id.start_test_button).performClick();
        // the shutter's white flash over the preview, then the picture in place of the preview
        assertEquals(children + 1, container.getChildCount());
        assertEquals(View.GONE, activity.cameraView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.diagnostic_diagnostic_alt_image).getVisibility());

        activity.findViewById(R.id.test_passed_button).performClick();
        assertEquals(RearCameraDiagnosticActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        DeviceItem saved = DCApplication.componentOf(app).getDeviceItems(app).get(0);
        assertEquals(app.getString(R.string.front_camera) + true, saved.getName() + saved.isWorking());
    }

    @Test
    public void withoutTheCameraPermissionTheRearStepWaitsForItsGrant() {
        FrontCameraDiagnosticActivity activity = start();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.start_test_button).performClick();
        activity.findViewById(R.id.test_failure_button).performClick();
        // Not finishing shows the step holds on, waiting for the permission answer, instead of
        // moving to the rear step.
        assertFalse(activity.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric answers no permission request, so the grant is delivered by hand; the rear
        // step then starts.
        activity.onRequestPermissionsResult(202, CameraDiagnosticActivity.CAMERA_PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(RearCameraDiagnosticActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeniedCameraPermissionSkipsToTheTouchStepAndLeavesThisOne() {
        FrontCameraDiagnosticActivity activity = start();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.start_test_button).performClick();
        activity.findViewById(R.id.test_passed_button).performClick();
        activity.onRequestPermissionsResult(202, CameraDiagnosticActivity.CAMERA_PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(TouchScreenInfoDiagnosticActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A denial both starts the touch step and finishes this one.
        assertTrue(activity.isFinishing());
    }
}
