/*
 * Converts dp to whole pixels, rounding to nearest: 10 dp at density 1.5 gives 15.
 */
package com.mivorio.dev661623.app1074401;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
