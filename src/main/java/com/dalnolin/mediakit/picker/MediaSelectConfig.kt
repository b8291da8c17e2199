package com.dalnolin.mediakit.picker

import com.bratalia.subtitlesadded.select.MediaData
import com.dalnolin.mediakit.p4.i

/** What the picker looks for and how many items it takes; by default exactly one video. */
class MediaSelectConfig {
    private var multiSelect = false
    private var type = i.a.g()
    private var maxCount = 1
    private var minCount = 1
    private var callback: SelectResultListener? = null

    /** Items the loader keeps; null keeps all. */
    var filter: ((MediaData) -> Boolean)? = null
        private set

    fun setMultiSelect(multiSelect: Boolean) {
        this.multiSelect = multiSelect
    }

    /** Videos when enabled, else images. */
    fun setVideoEnabled(enabled: Boolean) {
        type = if (enabled) i.a.g() else i.a.f()
    }

    fun setMediaFilter(filter: (MediaData) -> Boolean) {
        this.filter = filter
    }

    fun setCallback(callback: SelectResultListener) {
        this.callback = callback
    }

    fun a(): SelectResultListener? = callback

    fun b(): Int = type

    fun d(): Int = maxCount

    fun f(): Int = minCount

    fun j(): Boolean = multiSelect
}
