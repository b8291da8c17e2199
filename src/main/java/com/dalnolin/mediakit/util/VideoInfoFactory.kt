/*
 * Creates EditVideoInfo entries for clips and turns their edit settings into GlFilterConfig and
 * GlMediaItem objects for the GL merge video view. A shared counter gives each created clip its id
 * as a string, starting from 0. The first clip created after startup or after resetIndex is marked
 * as selected. createVideoInfo registers the item with the view right away and reads its duration
 * back, while buildFilterConfig and buildMediaItem only build objects.
 */
package com.dalnolin.mediakit.util

import android.net.Uri

import com.dalnolin.mediakit.render.filter.GlFilterConfig
import com.dalnolin.mediakit.render.gl.GlMediaItem
import com.dalnolin.mediakit.render.gl.GlMergeVideoView
import com.bratalia.subtitlesadded.bean.EditVideoInfo

/**
 * EditVideoInfo 构造工具
 */
object VideoInfoFactory {
    /**
     * The next id to hand out; for example, the third clip created after a reset gets "2".
     */
    private var nextIndex = 0

    /**
     * 创建 EditVideoInfo 并加入渲染管线
     * @param videoView GlMergeVideoView
     * @param path 视频本地路径
     * @param canvasMode 画布比例 (0 时不设置画布)
     */
    fun createVideoInfo(videoView: GlMergeVideoView, path: String, canvasMode: Float): EditVideoInfo {
        val info = EditVideoInfo(nextIndex.toString())
        val builder = GlMediaItem.Builder()
            .setMediaId(nextIndex.toString())
            .setMediaUri(Uri.parse(path))
        // A canvasMode of 0 means no canvas, so neither the item config nor infoConfig.canvasMode
        // is set.
        if (canvasMode != 0F) {
            builder.setConfig(
                GlFilterConfig.Builder()
                    .setCanvas(canvasMode)
                    .build()
            )
            info.infoConfig.canvasMode = canvasMode
        }
        info.mediaItem = builder.build()
        info.path = path
        if (nextIndex == 0) {
            info.select = true
        }
        nextIndex++
        videoView.addMediaSource(info.mediaItem)
        // The duration is read only after addMediaSource, because the view looks the clip up by
        // its id.
        info.videoDuration = videoView.getDuration(info.id)
        return info
    }

    /**
     * 根据 EditVideoInfoConfig 构造 GlFilterConfig
     */
    fun buildFilterConfig(infoConfig: EditVideoInfo.EditVideoInfoConfig): GlFilterConfig {
        val transitionBuilder = GlFilterConfig.Builder()
        // A clip range is applied only when the right bound is nonzero, and both bounds are
        // truncated to Long, so 1500.9 becomes 1500.
        if (infoConfig.cut_right_duration != 0.0) {
            transitionBuilder.setClipRange(
                infoConfig.cut_left_duration.toLong(),
                infoConfig.cut_right_duration.toLong()
            )
        }
        infoConfig.tailorRect?.let { rect ->
            transitionBuilder.setCropRect(rect.left, rect.top, rect.width(), rect.height())
        }
        infoConfig.filterMode?.let { mode ->
            transitionBuilder.setMagic(mode)
        }
        infoConfig.transitionMode?.let { transitionBuilder.setTransition(it) }
        // Both -1 and 0 mean no rotation.
        if (infoConfig.rotateMode != -1 && infoConfig.rotateMode != 0) {
            transitionBuilder.setRotation(infoConfig.rotateMode)
        }
        if (infoConfig.canvasMode != 0F) {
            transitionBuilder.setCanvas(infoConfig.canvasMode)
        }
        // A live background takes priority over a bitmap background; both use bgVague.
        if (infoConfig.bgLive) {
            transitionBuilder.setLiveground(infoConfig.bgVague)
        } else if (infoConfig.bgBitmap != null) {
            infoConfig.bgBitmap?.let { transitionBuilder.setBackground(it, infoConfig.bgVague) }
        }
        if (infoConfig.rotateImageHorizontal) {
            transitionBuilder.setFlipHorizontal(infoConfig.rotateImageHorizontal)
        }
        if (infoConfig.rotateImageVertical) {
            transitionBuilder.setFlipVertical(infoConfig.rotateImageVertical)
        }
        val textItemList = infoConfig.textItemList
        // Text items are added only when the list is non-empty.
        if (textItemList != null && textItemList.isNotEmpty()) {
            transitionBuilder.addText(infoConfig.textItemList)
        }
        return transitionBuilder.build()
    }

    /**
     * 根据 EditVideoInfo 重建 GlMediaItem（应用新配置）
     */
    fun buildMediaItem(info: EditVideoInfo) {
        val builder = GlMediaItem.Builder()
            .setMediaId(info.id)
            .setMediaUri(Uri.parse(info.path))
        // Without a mediaGlFilterConfig, the item is rebuilt with no config, so settings carried
        // by the previous mediaItem are dropped.
        info.mediaGlFilterConfig?.let { builder.setConfig(it) }
        info.mediaItem = builder.build()
    }

    /**
     * Call this before building a new clip list, so that ids start again at "0" and the next clip
     * created is selected.
     */
    fun resetIndex() {
        nextIndex = 0
    }
}
