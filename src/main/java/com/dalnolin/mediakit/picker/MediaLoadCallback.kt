/*
 * Carries a media query's outcome back to the caller; MediaLoader calls one method per load.
 */
package com.dalnolin.mediakit.picker

import com.bratalia.subtitlesadded.select.MediaData

/** Answer of a media load: [onLoaded] the items, or [onFailed] why it failed. */
interface MediaLoadCallback {
    fun onLoaded(result: List<MediaData>)

    fun onFailed(msg: String)
}
