package pl.fenroren.smartcare.core.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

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
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);

        List<Pair<String, String>> specs = new ArrayList<>();
        add(specs, R.string.spec_manufacturer, Build.MANUFACTURER);
        add(specs, R.string.spec_model, Build.MODEL);
        add(specs, R.string.spec_android_version, Build.VERSION.RELEASE);
        add(specs, R.string.spec_resolution, metrics.widthPixels + "x" + metrics.heightPixels);
        add(specs, R.string.spec_cores, String.valueOf(Runtime.getRuntime().availableProcessors()));
        add(specs, R.string.spec_memory, String.format("%.2f GB", memory.totalMem / (1024f * 1024f * 1024f)));
        add(specs, R.string.spec_storage, String.format("%.2f GB", new CpuMonitor().getTotalStorageSpace(context)));
        return specs;
    }

    private void add(List<Pair<String, String>> specs, int nameRes, String value) {
        specs.add(new Pair<>(context.getString(nameRes), value));
    }
}
