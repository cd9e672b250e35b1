/*
 * Builds the label and value pairs shown as the phone's specification. Fixed values come from
 * Build, the screen size from the default display, the core count from the runtime, memory from
 * /proc/meminfo and storage through CpuMonitor. Labels come from string resources, so they follow
 * the app's language.
 */
package pl.fenroren.smartcare.core.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.tmobile.doctor.R;

/**
 * Collects the phone's specification as name and value pairs, in display order.
 */
public class SpecificationProvider {
    private final Context context;

    public SpecificationProvider(Context context) {
        this.context = context;
    }

    public List<Pair<String, String>> getSpecifications() {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // From Android 4.2, getRealMetrics gives the full panel size including the system bars;
        // older versions report only the area left to apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }

        List<Pair<String, String>> specs = new ArrayList<>();
        add(specs, R.string.spec_manufacturer, Build.MANUFACTURER);
        add(specs, R.string.spec_model, Build.MODEL);
        add(specs, R.string.spec_android_version, Build.VERSION.RELEASE);
        add(specs, R.string.spec_resolution, metrics.widthPixels + "x" + metrics.heightPixels);
        add(specs, R.string.spec_cores, String.valueOf(Runtime.getRuntime().availableProcessors()));
        // MemTotal is in kB, so dividing by 1024*1024 gives GB: 3844124 kB is about 3.67 GB. The
        // decimal separator follows the default locale.
        add(specs, R.string.spec_memory, String.format("%.2f GB", readTotalMemoryKb() / (1024f * 1024f)));
        add(specs, R.string.spec_storage, String.format("%.2f GB", new CpuMonitor().getTotalStorageSpace(context)));
        return specs;
    }

    /**
     * MemTotal from /proc/meminfo, which every Android version has: "MemTotal:  3844124 kB".
     */
    private static long readTotalMemoryKb() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // Strips every non-digit from the first line, leaving only the number, so the value is
            // taken from whichever line comes first.
            return Long.parseLong(reader.readLine().replaceAll("\\D", ""));
        } catch (IOException e) {
            // An unreadable file yields 0, shown as 0.00 GB.
            return 0;
        }
    }

    private void add(List<Pair<String, String>> specs, int nameRes, String value) {
        specs.add(new Pair<>(context.getString(nameRes), value));
    }
}
