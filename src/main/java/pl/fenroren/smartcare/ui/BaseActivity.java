package pl.fenroren.smartcare.ui;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import pl.fenroren.smartcare.DCApplication;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registers with the shared bus while resumed and passes permission results to EasyPermissions;
 * subclasses override the empty callbacks.
 */
public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    @Override
    public void onPause() {
        super.onPause();
        // super runs first so that the lifecycle state is updated before unregistering.
        DCApplication.bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DCApplication.bus.register(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, EasyPermissions never calls the granted and denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
