package com.dalnolin.mediakit.p4

import com.bratalia.subtitlesadded.select.MediaData

/** Answer of a media load: [b] the items, or [a] why it failed. */
interface j {
    fun b(result: List<MediaData>)

    fun a(msg: String)
}
