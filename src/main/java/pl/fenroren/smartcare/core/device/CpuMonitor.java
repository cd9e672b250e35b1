/*
 * Samples the whole-CPU line of /proc/stat once per second on a background thread, and turns the
 * difference between two samples into a busy percentage posted on DCApplication.bus.
 * startMeasurement and stopMeasurement share the thread field: a non-null thread means a run is
 * active. Stopping interrupts the thread, so the sleep throws and the loop exits. The storage
 * getters are independent of the sampler and compute gigabytes from the StatFs block counts of the
 * data directory.
 */
package pl.fenroren.smartcare.core.device;

import android.content.Context;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import pl.fenroren.smartcare.DCApplication;
import timber.log.Timber;

/**
 * Measures CPU usage from /proc/stat and reads the size of the app's data partition.
 */
public class CpuMonitor {
    /**
     * One second between samples, so each posted value covers about one second.
     */
    private static final long INTERVAL_MS = 1000;
    /**
     * Bytes in a binary gigabyte, 2^30.
     */
    private static final float GB = 1024f * 1024f * 1024f;

    private Thread thread;

    /**
     * Posts a CpuMeasurement on the bus after every interval until stopMeasurement(); a call while
     * measuring changes nothing.
     */
    public void startMeasurement() {
        if (thread != null) {
            return;
        }
        thread = new Thread(() -> {
            try {
                long[] last = readStat();
                while (!Thread.currentThread().isInterrupted()) {
                    Thread.sleep(INTERVAL_MS);
                    long[] now = readStat();
                    // The counters grow from boot, so only the differences matter; for example,
                    // totals of 10000 then 10100 and idle of 8000 then 8060 give 100*(100-60)/100
                    // = 40 percent.
                    long total = now[0] - last[0];
                    long idle = now[1] - last[1];
                    DCApplication.bus.post(new CpuMeasurement(100f * (total - idle) / total));
                    // The new sample becomes the base of the next interval.
                    last = now;
                }
            } catch (InterruptedException ignored) {
                // stopMeasurement() ends the loop.
            } catch (IOException e) {
                Timber.d(e, "CpuMonitor: /proc/stat unreadable");
            }
        });
        thread.start();
    }

    public void stopMeasurement() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Returns the total and idle time of all CPUs so far, in clock ticks. The first line reads
     * "cpu user nice system idle iowait irq softirq steal ..."; idle counts idle and iowait.
     */
    private static long[] readStat() throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String[] fields = reader.readLine().trim().split("\\s+");
            long total = 0;
            // Sums the first eight counters after the label, user through steal; when a line has
            // fewer fields, the loop bound just shortens the sum.
            for (int i = 1; i <= 8 && i < fields.length; i++) {
                total += Long.parseLong(fields[i]);
            }
            // Fields 4 and 5 are idle and iowait.
            return new long[]{total, Long.parseLong(fields[4]) + Long.parseLong(fields[5])};
        }
    }

    /**
     * GB the app may still use on its data partition.
     */
    public float getFreeStorageSpace(Context context) {
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        // The block counts, unlike the byte counts, exist on every Android version the app runs on.
        return (float) stat.getAvailableBlocks() * stat.getBlockSize() / GB;
    }

    public float getTotalStorageSpace(Context context) {
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        // Same arithmetic as the free space, but over all blocks of the partition.
        return (float) stat.getBlockCount() * stat.getBlockSize() / GB;
    }
}
