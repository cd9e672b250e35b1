/*
 * Shows tiles for CPU usage, battery level, storage use and a link to the phone specification
 * screen. onViewCreated wires each tile. The battery tile registers a receiver for the sticky
 * battery-changed broadcast, and that receiver removes itself once it has shown a level. The
 * storage tile recomputes usage synchronously. The CPU tile starts a measurement on cpuMonitor,
 * and the result arrives in the Otto @Subscribe handler onCpuMeasured. Lifecycle callbacks repeat
 * this work: onStart resets the CPU tile and starts measuring, onStop stops measuring, and
 * onResume refreshes battery and storage.
 */
package pl.fenroren.smartcare.ui.optimization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.squareup.otto.Subscribe;

import pl.fenroren.smartcare.core.device.CpuMeasurement;
import pl.fenroren.smartcare.core.device.CpuMonitor;
import pl.fenroren.smartcare.utils.DeviceModels;
import pl.fenroren.smartcare.ui.BaseFragment;
import pl.fenroren.smartcare.ui.custom.StatisticView;
import pl.tmobile.doctor.R;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class OptimizationFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    protected StatisticView cpuButton;
    protected StatisticView batteryButton;
    protected StatisticView phoneSpecButton;
    protected StatisticView storageButton;

    protected View extraView;
    /**
     * Serves both the CPU tile and the storage tile, since it supplies the CPU measurement as well
     * as the storage sizes.
     */
    CpuMonitor cpuMonitor = new CpuMonitor();
    /**
     * A single receiver instance is reused for every registration, so onReceive can unregister it
     * by reference.
     */
    private BroadcastReceiver batteryReceiver;

    public static OptimizationFragment newInstance() {
        return new OptimizationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmnet_optimalization, container, false);
    }


    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        batteryButton = v.findViewById(R.id.optimization_battery_button);
        cpuButton = v.findViewById(R.id.optimization_proc_button);
        storageButton = v.findViewById(R.id.optimization_storage_button);
        phoneSpecButton = v.findViewById(R.id.optimization_phone_specification_button);
        // Created before any click listener or onResume() can register it.
        batteryReceiver = createBatteryReceiver();

        // Simple-statistics devices get the alternative look for the specification tile, and
        // updateStorage gives them a fixed storage label.
        if (DeviceModels.hasSimpleStatistics()) {
            phoneSpecButton.applyAlternativeStyle();
        }

        if (DeviceModels.hasUpperCaseTitles()) {
            extraView.setVisibility(View.VISIBLE);
        }

        batteryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registering again re-reads the battery level, and the receiver removes itself
                // after it sets the text.
                registerBatteryReceiver();
            }
        });

        phoneSpecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(getActivity(), SpecificationActivity.class);
                startActivity(intent);
            }
        });
        cpuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts another measurement; its result reaches the tile only through
                // onCpuMeasured.
                cpuMonitor.startMeasurement();
            }
        });
        storageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStorage();
            }
        });

    }

    /**
     * Derives used space as total minus free. The percentage is used over total, truncated: 24.5
     * used of 64 total gives 38.28, shown as "38%".
     */
    private void updateStorage() {
        final float freeStorageSpace = cpuMonitor.getFreeStorageSpace(getContext());
        final float totalStorageSpace = cpuMonitor.getTotalStorageSpace(getContext());
        final float usedSpace = totalStorageSpace - freeStorageSpace;
        // Devices with simple statistics show a fixed label instead of the GB figures, and the
        // percentage is set either way.
        if (DeviceModels.hasSimpleStatistics()) {
            storageButton.setAltText(getString(R.string.storage));
        } else {
            storageButton.setAltText(String.format("%.2f GB / %.2f GB", usedSpace, totalStorageSpace));
        }
        storageButton.setMainText(String.format("%d%%", (int) ((usedSpace * 100) / totalStorageSpace)));
        storageButton.stopLoading();
    }

    private BroadcastReceiver createBatteryReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Loading stops on every broadcast, even one that carries no level.
                batteryButton.stopLoading();
                if (intent != null) {
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    // A missing level leaves the receiver registered, so a later broadcast can
                    // still fill the tile.
                    if (level == -1) {
                        return;
                    }
                    batteryButton.setMainText(String.format("%d%%", level));

                    try {
                        // Unregistering after the first valid level gives one update per click or
                        // resume. The exception is ignored in case the receiver is not registered
                        // at that point.
                        getContext().unregisterReceiver(batteryReceiver);
                    } catch (IllegalArgumentException ignored) {
                    }

                }
            }
        };
    }

    @Subscribe
    public void onCpuMeasured(final CpuMeasurement measurement) {
        // The view update is posted to the UI thread, because Android views may only be changed
        // there, whatever thread delivered the event.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // cpuButton stays null until onViewCreated has run, so an event that comes earlier
                // is dropped.
                if (cpuButton != null) {
                    cpuButton.stopLoading();
                    cpuButton.setMainText(String.format("%.1f%%", measurement.getUsage()));
                }
            }
        });
    }

    /**
     * Runs when permission request code 1 is granted and opens the specification screen, the same
     * screen the specification tile opens.
     */
    @Override
    @AfterPermissionGranted(1)
    public void onPermissionsGranted(int requestCode, List<String> list) {
        if (requestCode == 1) {
            getActivity().startActivity(new Intent(getActivity(), SpecificationActivity.class));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }


    /**
     * Battery-changed is a sticky broadcast, so registering delivers the current battery state to
     * the receiver right away.
     */
    private void registerBatteryReceiver() {
        IntentFilter batFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        getContext().registerReceiver(batteryReceiver, batFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both tiles are refreshed on every resume, not only when the fragment is first shown.
        registerBatteryReceiver();
        updateStorage();
    }

    /**
     * The CPU text resets to "0%" before each new measurement. onStop() stops the measurement.
     */
    @Override
    public void onStart() {
        super.onStart();
        cpuButton.setMainText("0%");
        cpuMonitor.startMeasurement();
    }

    @Override
    public void onStop() {
        super.onStop();
        cpuMonitor.stopMeasurement();
    }

}
