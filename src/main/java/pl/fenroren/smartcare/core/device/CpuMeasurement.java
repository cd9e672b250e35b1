/*
 * Immutable carrier for one CPU usage value, created on CpuMonitor's sampling thread and read by
 * bus subscribers.
 */
package pl.fenroren.smartcare.core.device;

/**
 * One CPU reading posted on the bus by CpuMonitor.
 */
public class CpuMeasurement {
    private final float usage;

    public CpuMeasurement(float usage) {
        this.usage = usage;
    }

    /**
     * Share of CPU time spent busy over the interval, in percent.
     */
    public float getUsage() {
        return usage;
    }
}
