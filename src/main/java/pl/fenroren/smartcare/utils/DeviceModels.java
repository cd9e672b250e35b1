/*
 * Static switches with no state, so any code can query them without an instance. Each one returns
 * a constant false, so code that branches on them always takes its false branch.
 */
package pl.fenroren.smartcare.utils;

/**
 * Per-model switches for screens that differ between phone models. This build knows no special
 * model, so every switch answers false and the default screens are used.
 */
public final class DeviceModels {
    /**
     * Private so that only the static methods are used.
     */
    private DeviceModels() {
    }

    public static boolean isAboutTabHidden() {
        return false;
    }

    public static boolean isPhoneFrameLayout() {
        return false;
    }

    public static boolean isGradientTheme() {
        return false;
    }

    public static boolean isPhoneHeaderTheme() {
        return false;
    }

    public static boolean isPhoneHeaderLightTheme() {
        return false;
    }

    public static boolean isDevInfoShown() {
        return false;
    }

    public static boolean isWarningModel() {
        return false;
    }

    public static boolean isCodeFreeModel() {
        return false;
    }

    public static boolean isFullscreenCameraModel() {
        return false;
    }

    public static boolean isDarkStyle() {
        return false;
    }

    public static boolean isSimpleStyle() {
        return false;
    }

    public static boolean isFlatStyle() {
        return false;
    }

    public static boolean isCompactStyle() {
        return false;
    }

    public static boolean hasPhoneBackground() {
        return false;
    }

    public static boolean hasUpperCaseTitles() {
        return false;
    }

    /**
     * The switch that the comment on StatisticView.applyAlternativeStyle refers to; here it
     * answers false.
     */
    public static boolean hasSimpleStatistics() {
        return false;
    }

    public static boolean isReportColored() {
        return false;
    }
}
