/*
 * Registers an Otto subscriber on the application bus and lets a CpuMonitor run until the first
 * CpuMeasurement arrives. It then checks that the usage is a percentage from 0 to 100.
 */
package pl.fenroren.smartcare.core.device;

import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;

import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import pl.fenroren.smartcare.DCApplication;

/**
 * Plain JUnit: the bus here is not the one that activities in Robolectric tests post on.
 */
public class CpuMonitorTest {

    @Test
    public void postsUsageBetweenZeroAndHundred() throws InterruptedException {
        BlockingQueue<Float> usages = new LinkedBlockingQueue<>();
        Object subscriber = new Object() {
            @Subscribe
            public void onMeasured(CpuMeasurement measurement) {
                usages.add(measurement.getUsage());
            }
        };
        DCApplication.bus.register(subscriber);
        CpuMonitor monitor = new CpuMonitor();
        monitor.startMeasurement();
        // poll gives null after ten seconds without a measurement, and unboxing that null throws,
        // so a silent monitor fails here before stop or unregister run.
        float usage = usages.poll(10, TimeUnit.SECONDS);
        monitor.stopMeasurement();
        DCApplication.bus.unregister(subscriber);
        assertTrue(usage >= 0 && usage <= 100);
    }
}
