/*
 * Formats durations as minutes and seconds. Sub-second parts are dropped and minutes never roll
 * into hours, so 3,725,000 ms gives 62:05.
 */
package com.dalnolin.mediakit.util

import java.util.Locale

/** Duration text. */
class TimeUtil {
    companion object {
        /** Milliseconds as mm:ss, e.g. 65000 as 01:05. */
        fun formatDuration(durationMs: Long): String {
            val seconds = durationMs / 1000
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }
    }
}
