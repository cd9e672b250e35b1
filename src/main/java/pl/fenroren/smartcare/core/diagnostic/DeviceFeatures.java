/*
 * Answers, from a Context alone, whether the phone has each piece of hardware that the diagnostic
 * tests exercise. Every check except the vibrator asks PackageManager for a declared system
 * feature; the vibrator is checked through the Vibrator service.
 */
package pl.fenroren.smartcare.core.diagnostic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;

/**
 * Which parts of the hardware this device has, as the system reports them.
 */
public final class DeviceFeatures {
    /**
     * Private, so the class serves only as a holder of static methods.
     */
    private DeviceFeatures() {
    }

    private static boolean hasFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    public static boolean hasFrontCamera(Context context) {
        return hasFeature(context, PackageManager.FEATURE_CAMERA_FRONT);
    }

    public static boolean hasRearCamera(Context context) {
        // FEATURE_CAMERA stands for the rear-facing camera, so a phone with only a front camera
        // returns false here.
        return hasFeature(context, PackageManager.FEATURE_CAMERA);
    }

    public static boolean hasCamera(Context context) {
        return hasFrontCamera(context) || hasRearCamera(context);
    }

    public static boolean hasFlashlight(Context context) {
        return hasFeature(context, PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static boolean hasAccelerometer(Context context) {
        return hasFeature(context, PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    }

    public static boolean hasGyroscope(Context context) {
        return hasFeature(context, PackageManager.FEATURE_SENSOR_GYROSCOPE);
    }

    public static boolean hasMagnetometer(Context context) {
        // The compass feature stands for the magnetometer.
        return hasFeature(context, PackageManager.FEATURE_SENSOR_COMPASS);
    }

    public static boolean hasProximitySensor(Context context) {
        return hasFeature(context, PackageManager.FEATURE_SENSOR_PROXIMITY);
    }

    public static boolean hasVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // getSystemService can return null, and a Vibrator object can exist on hardware without a
        // motor, so both cases are checked.
        return vibrator != null && vibrator.hasVibrator();
    }
}
