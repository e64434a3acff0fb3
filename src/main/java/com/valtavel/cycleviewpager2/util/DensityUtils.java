/*
 * Converts dp values to pixels using the display metrics from Resources.getSystem(), so callers
 * need no Context.
 */
package com.valtavel.cycleviewpager2.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 密度工具
 */
public class DensityUtils {

    /**
     * dp转px
     *
     * @param dp dp
     * @return px
     */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem()
                .getDisplayMetrics());
    }

}
