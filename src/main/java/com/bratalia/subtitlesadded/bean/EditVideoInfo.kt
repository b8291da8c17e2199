package com.bratalia.subtitlesadded.bean

import android.graphics.Bitmap
import android.graphics.RectF
import com.dalnolin.mediakit.render.filter.GlFilterConfig
import com.dalnolin.mediakit.render.gl.GlMediaItem
import com.dalnolin.mediakit.render.models.TextItem

/** One video of the project: its source, its media item in the preview and how it is rendered. */
class EditVideoInfo(val id: String) {
    var path: String? = null
    var select = false
    var videoDuration = 0L
    var mediaItem: GlMediaItem? = null
    var mediaGlFilterConfig: GlFilterConfig? = null
    val infoConfig = EditVideoInfoConfig()

    /** The edits VideoInfoFactory turns into a GlFilterConfig. */
    class EditVideoInfoConfig {
        var canvasMode = 0f
        var cut_left_duration = 0.0
        var cut_right_duration = 0.0
        var tailorRect: RectF? = null
        var filterMode: Int? = null
        var transitionMode: Int? = null
        var rotateMode = -1
        var bgLive = false
        var bgVague = 0
        var bgBitmap: Bitmap? = null
        var rotateImageHorizontal = false
        var rotateImageVertical = false
        var textItemList: ArrayList<TextItem>? = null
    }
}
