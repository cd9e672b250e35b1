/*
 * Converts percentages of a screen size, parsed once from a "WIDTHxHEIGHT" string, into whole
 * coordinates.
 */
package pl.fenroren.smartcare.ui.diagnostic.touch.scale;

import timber.log.Timber;

public class ScreenScale {

    private int width;
    private int height;

    public ScreenScale(String resolution) {
        String[] split = resolution.split("x");
        width = Integer.parseInt(split[0]);
        height = Integer.parseInt(split[1]);
        Timber.d("Position:Position: x: %d, y: %d", width, height);
    }

    public int scaleWidth(int widthPercent) {

        // Multiplies in float before dividing, then truncates: 50% of width 1080 gives 540, and
        // 33% gives 356 (356.4 truncated).
        return (int) (((float) widthPercent * width) / 100);
    }

    public int scaleHeight(int heightPercent) {
        return (int) (((float) heightPercent * height) / 100);
    }
}
