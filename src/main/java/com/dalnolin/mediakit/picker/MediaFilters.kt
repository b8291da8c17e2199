/*
 * Supplies a picker filter that drops items whose path is missing or a directory.
 */
package com.dalnolin.mediakit.picker

import com.bratalia.subtitlesadded.select.MediaData
import java.io.File

object MediaFilters {
    /** Keeps the items whose file is there for the editor to open. */
    fun createFilter(): (MediaData) -> Boolean = { File(it.path).isFile }
}
