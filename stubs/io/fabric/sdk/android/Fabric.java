/*
 * with ignores both arguments here; the library's with initialises the given kits.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the Fabric SDK's entry point, a crash reporting service that no package registry
 * serves. It starts nothing and sends nothing; this build has crashlytics_on set to false.
 */
public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Crashlytics... kits) {
    }
}
