/*
 * Receives the picker's outcome: the picked items as a mutable list, or a cancel.
 */
package com.dalnolin.mediakit.picker

import com.bratalia.subtitlesadded.select.MediaData
import java.util.ArrayList

/** Told what the user picked, or that the picker was left without a pick. */
interface SelectResultListener {
    fun onResult(files: ArrayList<MediaData>)

    fun onCancel()
}
