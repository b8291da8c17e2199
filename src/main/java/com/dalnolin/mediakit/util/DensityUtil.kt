/*
 * Converts dp to whole pixels using the screen density, rounding half up: 10dp at density 1.5
 * gives 15.
 */
package com.dalnolin.mediakit.util

import android.content.Context

object DensityUtil {
    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

}
