/*
 * Gives fragments a bus subscription that lasts only from resume to pause, so events posted while
 * a fragment is paused or stopped do not reach it. It also routes runtime permission results to
 * EasyPermissions, which calls back into the granted or denied hooks on this object.
 */
package pl.fenroren.smartcare.ui;

import androidx.fragment.app.Fragment;

import java.util.List;

import pl.fenroren.smartcare.DCApplication;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Same bus registration and permission forwarding as BaseActivity, for fragments; the granted
 * and denied callbacks are empty for subclasses to override.
 */
public class BaseFragment extends Fragment implements EasyPermissions.PermissionCallbacks {
    @Override
    public void onPause() {
        super.onPause();
        DCApplication.bus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DCApplication.bus.register(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this as the receiver lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
