/*
 * Checks that percentages of a "WxH" resolution are truncated, 33% of 1080 being 356.4 and so 356,
 * and that a resolution without x throws.
 */
package pl.fenroren.smartcare.ui.diagnostic.touch.scale;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScreenScaleTest {

    @Test
    public void scalesPercentagesTruncated() {
        ScreenScale scale = new ScreenScale("1080x1920");
        assertEquals(356, scale.scaleWidth(33));
        assertEquals(480, scale.scaleHeight(25));
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void resolutionWithoutXThrows() {
        new ScreenScale("1080");
    }
}
