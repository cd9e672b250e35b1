/*
 * Builds the diagnostics start screen: it lists the checks this device supports and then routes
 * the user into the first diagnostic step. onViewCreated creates the preferences tracker, fills
 * the item list (which also stores its size in the tracker), inflates one row per item, and wires
 * the start button to startDiagnostics. startDiagnostics either sends the user to the code screen
 * or shows the info dialog. Confirming the dialog opens the microphone check, or first requests
 * the audio permission under request code 200, whose answer arrives in onPermissionsGranted or
 * onPermissionsDenied.
 */
package pl.fenroren.smartcare.ui.diagnostic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.fenroren.smartcare.utils.AppPreferences;
import pl.fenroren.smartcare.utils.DeviceModels;
import pl.fenroren.smartcare.core.diagnostic.DeviceFeatures;
import pl.fenroren.smartcare.ui.BaseFragment;
import pl.fenroren.smartcare.ui.diagnostic.model.DiagnosticItem;
import pl.tmobile.doctor.R;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Lists the diagnostics supported by this device and starts the diagnostic flow.
 */
public class DiagnosticFragment extends BaseFragment {

    LinearLayout itemContainer;
    AppPreferences tracker;

    /** Diagnostics supported by this device, each shown with its icon and name. */
    List<DiagnosticItem> items = new ArrayList<>();

    /** Shown on selected device models; not assigned in this class. */
    protected View warningView;

    /**
     * Fills the list with the diagnostics that are supported by this particular device
     */
    private void populateItems() {
        // The fragment instance keeps this list while its view can be built again, so clearing
        // stops items from being added twice.
        items.clear();
        // Microphone, speaker and touch screen are added unconditionally, so the list always has
        // at least three entries; each other entry depends on a hardware check.
        items.add(new DiagnosticItem(getString(R.string.microphone), R.drawable.diagnostic_microphone));
        items.add(new DiagnosticItem(getString(R.string.speaker), R.drawable.diagnostic_speaker));
        if (DeviceFeatures.hasFrontCamera(getContext())) {
            items.add(new DiagnosticItem(getString(R.string.front_camera), R.drawable.diagnostic_camera));
        }

        if(DeviceFeatures.hasRearCamera(getContext())){
            items.add(new DiagnosticItem(getString(R.string.rear_camera), R.drawable.diagnostic_camera_back));
        }

        if (DeviceFeatures.hasFlashlight(getContext())) {
            items.add(new DiagnosticItem(getString(R.string.flashlight), R.drawable.diagnostic_flashlight));
        }

        items.add(new DiagnosticItem(getString(R.string.touch_screen), R.drawable.diagnostic_tap));

        if(DeviceFeatures.hasAccelerometer(getContext())){
            items.add(new DiagnosticItem(getString(R.string.accelerometr), R.drawable.diagnostic_accelerometr));
        }

        if (DeviceFeatures.hasGyroscope(getContext())) {
            items.add(new DiagnosticItem(getString(R.string.gyroscope), R.drawable.diagnostic_gyroscope));
        }

        if (DeviceFeatures.hasMagnetometer(getContext())) {
            items.add(new DiagnosticItem(getString(R.string.magnetometr), R.drawable.diagnostic_magnetic));
        }

        if (DeviceFeatures.hasProximitySensor(getContext())) {
            items.add(new DiagnosticItem(getString(R.string.proximity_sensor), R.drawable.diagnostic_proximity_sensor));
        }

        if (DeviceFeatures.hasVibrator(getContext())) {
            items.add(new DiagnosticItem(getString(R.string.vibration), R.drawable.diagnostic_vibrator));
        }

        // The stored count is the number of listed checks; for example, a device with only a front
        // camera and none of the optional sensors or flashlight yields microphone, speaker, front
        // camera and touch screen, so 4. It needs tracker already set, which onViewCreated does
        // before calling this method.
        tracker.setDeviceCount(items.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_diagnostic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before populateItems runs, because that method writes the item count through it.
        tracker = new AppPreferences(getContext());

        itemContainer = view.findViewById(R.id.diagnostic_list);
        populateItems();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The warning view is only made visible here and never hidden again, so on other models
        // its visibility stays as set elsewhere.
        if (DeviceModels.isWarningModel()) {
            warningView.setVisibility(View.VISIBLE);
        }

        // Rows are added in list order, so the screen shows the checks in the same order
        // populateItems added them.
        for (DiagnosticItem item : items) {
            View itemView = inflater.inflate(R.layout.item_diagnostic, null, false);

            ImageView image = itemView.findViewById(R.id.diagnostic_image_item);
            TextView title = itemView.findViewById(R.id.diagnostic_title_item);

            // the last item in the list has no divider
            if (items.indexOf(item) == items.size() - 1) {
                // Comparing the index with size minus one finds the final row; with three items
                // that is index 2.
                itemView.findViewById(R.id.divider).setVisibility(View.GONE);
            }

            image.setImageResource(item.iconRes);
            title.setText(item.title);
            itemContainer.addView(itemView);
        }

        // The start button is the only entry point into the diagnostic flow from this screen.
        view.findViewById(R.id.diagnostic_start).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDiagnostics();
                }
            }

        );
    }
    
    public static DiagnosticFragment newInstance() {
        return new DiagnosticFragment();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // without the microphone permission the flow continues with the speaker check
        if (requestCode == 200) {
            // Any other request code is ignored here, so a denial only moves on when the
            // microphone request was the one refused.
            startActivity(new Intent(getActivity(), SpeakerDiagnosticActivity.class));
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Intent intent;
        // Code 200 is the microphone request made from the info dialog; other codes fall back to
        // the speaker check.
        if (requestCode == 200) {
            intent = new Intent(getActivity(), MicrophoneDiagnosticActivity.class);
        } else {
            intent = new Intent(getActivity(), SpeakerDiagnosticActivity.class);
        }
        startActivity(intent);
    }

    public void showInfoDialog() {
        String message = getString(R.string.diagnostic_info_dialog);
        // API level 23 and above use runtime permissions, so the dialog gets a different text on
        // those versions.
        if (Build.VERSION.SDK_INT >= 23) {
            message = getString(R.string.diagnostic_info_dialog_marshmallow);
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(R.string.ok,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // the diagnostics start with the microphone check, which needs its permission first
                    if (EasyPermissions.hasPermissions(getContext(), MicrophoneDiagnosticActivity.audioPermissions)) {
                        startActivity(new Intent(getActivity(), MicrophoneDiagnosticActivity.class));
                    } else {
                        // Code 200 ties the answer to onPermissionsGranted or onPermissionsDenied
                        // above, which pick the next screen.
                        EasyPermissions.requestPermissions(DiagnosticFragment.this, getString(R.string.rational_microphone), 200, MicrophoneDiagnosticActivity.audioPermissions);
                    }
                }
            });

        alertDialogBuilder.show();
    }

    protected void startDiagnostics() {
        // Read before the branch, although the first branch does not use it.
        boolean codeEntered = tracker.isCodeEntered();

        // Models that are code-free or use a fullscreen camera go straight to the info dialog; all
        // others must have a code entered first, otherwise the code screen opens.
        if (DeviceModels.isCodeFreeModel() || DeviceModels.isFullscreenCameraModel()) {
            showInfoDialog();
        } else if (!codeEntered) {
            startActivity(new Intent(getActivity(), DiagnosticCodeActivity.class));
        } else {
            showInfoDialog();
        }
    }
}
