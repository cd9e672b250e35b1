package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit of the Fabric crash reporting service, which no package registry
 * serves. It reports nothing.
 */
public class Crashlytics {
}
