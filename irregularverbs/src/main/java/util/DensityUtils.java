/*
 * Converts density-independent pixels to pixels using the system display metrics, so no Context is
 * needed.
 */
package util;

import android.content.res.Resources;
import android.util.TypedValue;

public final class DensityUtils {

    private DensityUtils() {
    }

    /** Density-independent pixels to pixels of the display. */
    public static float dpToPx(float dp) {
        // At density 2.0, 3 dp gives 6.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
