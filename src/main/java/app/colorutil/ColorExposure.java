/*
 * Brightens or darkens a packed color by converting it to HSV, multiplying only the value channel
 * by the factor and converting back, so hue and saturation stay the same.
 */
package app.colorutil;

import android.graphics.Color;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ColorExposure {
    private static final Logger LOG = LoggerFactory.getLogger(ColorExposure.class);

    private ColorExposure() {
        // Prevent instantiation
    }

    public static int applyExposure(int color, float exposureFactor) {
        // The negated check also catches NaN, so a negative or NaN factor becomes 1 and leaves the
        // brightness unchanged.
        if (!(exposureFactor >= 0F)) {
            exposureFactor = 1F;
        }

        LOG.debug("Changing color exposure with factor: {}", exposureFactor);

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        hsv[2] *= exposureFactor;
        return Color.HSVToColor(hsv);
    }
}
