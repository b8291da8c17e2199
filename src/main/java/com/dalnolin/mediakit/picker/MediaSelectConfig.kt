/*
 * Holds the picker settings that MediaSelector stores in SelectConfigHolder: media type,
 * multi-select flag, count limits, the result listener and the loader's item filter.
 */
package com.dalnolin.mediakit.picker

import com.bratalia.subtitlesadded.select.MediaData

/** What the picker looks for and how many items it takes; by default exactly one video. */
class MediaSelectConfig {
    private var multiSelect = false
    /**
     * setVideoEnabled switches this between video and image. Nothing in this class sets the all
     * type that MediaLoader also handles.
     */
    private var type = MediaTypes.videoType()
    private var maxCount = 1
    private var minCount = 1
    private var callback: SelectResultListener? = null

    /** Items the loader keeps; null keeps all. */
    var filter: ((MediaData) -> Boolean)? = null
        /**
         * MediaLoader reads the filter once for each row it loads.
         */
        private set

    fun setMultiSelect(multiSelect: Boolean) {
        this.multiSelect = multiSelect
    }

    /** Videos when enabled, else images. */
    fun setVideoEnabled(enabled: Boolean) {
        type = if (enabled) MediaTypes.videoType() else MediaTypes.imageType()
    }

    fun setMediaFilter(filter: (MediaData) -> Boolean) {
        this.filter = filter
    }

    fun setCallback(callback: SelectResultListener) {
        this.callback = callback
    }

    fun getCallback(): SelectResultListener? = callback

    fun getType(): Int = type

    fun getMaxCount(): Int = maxCount

    fun getMinCount(): Int = minCount

    fun isMultiSelect(): Boolean = multiSelect
}
