/*
 * Holds the editor's playback state in LiveData, together with a list of EditVideoInfo indexed in
 * the order the videos were added. checkSubtitles pushes subtitle text items into one video and
 * rebuilds that video's render config, and filterConfig then collects what the export renders.
 * Drafts are stored as a JSON array of subtitle configures. saveProject writes this array, and
 * loadProject parses it back into configs.
 */
package com.bratalia.subtitlesadded.viewmodel

import androidx.lifecycle.MutableLiveData
import com.bratalia.base.BaseViewModel
import com.bratalia.subtitlesadded.bean.EditVideoInfo
import com.bratalia.subtitlesadded.bean.sub.PaneFontBean
import com.bratalia.subtitlesadded.bean.sub.PanelAnimationBean
import com.bratalia.subtitlesadded.bean.sub.SubConfigure
import com.bratalia.subtitlesadded.model.DBRepository
import com.dalnolin.mediakit.bubble.BubbleViewParams
import com.dalnolin.mediakit.render.gl.GlMediaItem
import com.dalnolin.mediakit.render.models.TextItem
import com.dalnolin.mediakit.render.text.GlTextAnimationType
import com.dalnolin.mediakit.util.VideoInfoFactory
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** The editor's state: the project's videos, playback and the subtitles of a reopened draft. */
class AddSubViewModel : BaseViewModel() {
    val playingState = MutableLiveData(false)
    val currentPosition = MutableLiveData(0L)
    val totalDuration = MutableLiveData(0L)
    val configs = MutableLiveData<ArrayList<BubbleViewParams>>()
    /**
     * Indexed in addVideoInfo order; checkSubtitles uses these indices.
     */
    private val videoInfos = ArrayList<EditVideoInfo>()

    fun setCurrentPosition(position: Long) {
        currentPosition.value = position
    }

    fun setTotalDuration(duration: Long) {
        totalDuration.value = duration
    }

    fun addVideoInfo(info: EditVideoInfo) {
        videoInfos.add(info)
    }

    /** Puts the text items into video index's config and rebuilds its media item; false when there is no such video. */
    fun checkSubtitles(index: Int, textItems: ArrayList<TextItem>): Boolean {
        val info = videoInfos.getOrNull(index) ?: return false
        // The order matters: the filter config is built from infoConfig once it holds the new text
        // items, and the media item is rebuilt after that.
        info.infoConfig.textItemList = textItems
        info.mediaGlFilterConfig = VideoInfoFactory.buildFilterConfig(info.infoConfig)
        VideoInfoFactory.buildMediaItem(info)
        return true
    }

    /** What the export renders: each video's media item with its config. */
    fun filterConfig(): ArrayList<GlMediaItem> = videoInfos.mapNotNullTo(ArrayList()) { it.mediaItem }

    /** Saves a new draft when uuid is null, else updates draft uuid. */
    fun saveProject(uuid: UUID?, videoPath: String, params: ArrayList<BubbleViewParams>) {
        val subtitles = JSONArray()
        params.forEach { subtitles.put(toJson(it.configure)) }
        // The draft name is the save time, formatted as year-month-day hour:minute:second in the
        // default locale.
        val name = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
        // A null uuid gets a fresh random one, so every such call creates a new draft.
        DBRepository.saveDraft((uuid ?: UUID.randomUUID()).toString(), name, videoPath, subtitles.toString(), System.currentTimeMillis())
    }

    /** Puts draft uuid's subtitles into configs. */
    fun loadProject(uuid: UUID) {
        // When no subtitles are stored, configs is left unchanged. Text that is not a JSON array
        // makes the JSONArray constructor throw.
        val subtitles = JSONArray(DBRepository.loadDraftSubtitles(uuid.toString()) ?: return)
        configs.value = (0 until subtitles.length()).mapTo(ArrayList()) { BubbleViewParams(fromJson(subtitles.getJSONObject(it))) }
    }

    /**
     * org.json drops a key whose value is null, so unset fields are absent. The as Any? casts
     * select the Object overload of put for the nullable Long times.
     */
    private fun toJson(c: SubConfigure): JSONObject = JSONObject()
        .put("text", c.text).put("textColor", c.textColor)
        .put("textBg", c.textBg).put("textBgTransparent", c.textBgTransparent)
        .put("textStrokeColor", c.textStrokeColor).put("textStrokeWidth", c.textStrokeWidth)
        .put("textShadowColor", c.textShadowColor).put("textShadowTransparent", c.textShadowTransparent)
        .put("font", c.paneFontBean?.name).put("animation", c.panelAnimationBean?.type?.name)
        .put("centerX", c.centerX).put("centerY", c.centerY).put("rotate", c.rotate).put("scale", c.scale)
        .put("startTime", c.startTime as Any?).put("endTime", c.endTime as Any?)

    /**
     * getString, getInt and getDouble throw when a key is missing, so those fields are required.
     * The optString calls return null when their key is absent.
     */
    private fun fromJson(o: JSONObject) = SubConfigure(o.getString("text")).apply {
        textColor = o.getString("textColor")
        textBg = o.optString("textBg", null)
        textBgTransparent = o.getInt("textBgTransparent")
        textStrokeColor = o.optString("textStrokeColor", null)
        textStrokeWidth = o.getDouble("textStrokeWidth").toFloat()
        textShadowColor = o.optString("textShadowColor", null)
        textShadowTransparent = o.getInt("textShadowTransparent")
        // An unknown or absent font name gives null.
        paneFontBean = PaneFontBean.SYSTEM_FONTS.find { it.name == o.optString("font", null) }
        // An animation name that is not a GlTextAnimationType makes valueOf throw.
        panelAnimationBean = o.optString("animation", null)?.let { PanelAnimationBean(GlTextAnimationType.valueOf(it)) }
        centerX = o.getDouble("centerX").toFloat()
        centerY = o.getDouble("centerY").toFloat()
        rotate = o.getDouble("rotate").toFloat()
        scale = o.getDouble("scale").toFloat()
        // An absent key, which toJson writes for a null time, reads back as null.
        startTime = if (o.has("startTime")) o.getLong("startTime") else null
        endTime = if (o.has("endTime")) o.getLong("endTime") else null
    }
}
