/*
 * Queries MediaStore's files table for images, videos or both, as set by the config in
 * SelectConfigHolder, optionally narrowed to one bucket. Each row becomes a MediaData and is kept
 * only if the config's filter lets it through. loadMedia turns the outcome into exactly one
 * callback. create keeps only the application context.
 */
package com.dalnolin.mediakit.picker

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import com.bratalia.subtitlesadded.select.MediaData

/** Loads the device's media of the picker's type from MediaStore, newest first, on the calling thread. */
class MediaLoader private constructor(private val context: Context) {

    /** [bucketId] -1 means every folder. */
    fun loadMedia(bucketId: Long, callback: MediaLoadCallback) {
        // Any exception, including the one from a missing config, becomes onFailed with its text.
        // A null list means the resolver gave no cursor.
        val list = try {
            load(bucketId)
        } catch (e: Exception) {
            return callback.onFailed(e.toString())
        } ?: return callback.onFailed("MediaStore query failed")
        callback.onLoaded(list)
    }

    private fun load(bucketId: Long): List<MediaData>? {
        val config = SelectConfigHolder.getInstance().getConfig()!!
        // The all type is not a MediaStore media type, so it expands to images plus videos. For
        // example, all gives "media_type IN (?, ?)" with the image and video numbers as args.
        val types = if (config.getType() == MediaTypes.allType()) listOf(MediaTypes.imageType(), MediaTypes.videoType()) else listOf(config.getType())
        val args = types.map { it.toString() }.toMutableList()
        var selection = "${FileColumns.MEDIA_TYPE} IN (${types.joinToString { "?" }})"
        // Any id but -1 adds one more placeholder and one more arg, so the args stay in step with
        // the selection.
        if (bucketId != -1L) {
            selection += " AND ${MediaStore.Images.ImageColumns.BUCKET_ID}=?"
            args.add(bucketId.toString())
        }
        val projection = arrayOf(FileColumns._ID, FileColumns.DATA, FileColumns.DISPLAY_NAME,
            FileColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION)
        val cursor = context.contentResolver.query(MediaStore.Files.getContentUri("external"), projection,
            selection, args.toTypedArray(), "${FileColumns.DATE_ADDED} DESC") ?: return null
        val list = ArrayList<MediaData>()
        cursor.use {
            while (it.moveToNext()) {
                val item = MediaData(it.long(FileColumns._ID), it.text(FileColumns.DATA),
                    it.text(FileColumns.DISPLAY_NAME), it.text(FileColumns.MIME_TYPE),
                    it.long(MediaStore.Video.VideoColumns.DURATION))
                if (config.filter?.invoke(item) != false) list.add(item)
            }
        }
        return list
    }

    /**
     * A null column value reads as an empty string.
     */
    private fun Cursor.text(column: String): String = getString(getColumnIndexOrThrow(column)) ?: ""

    private fun Cursor.long(column: String): Long = getLong(getColumnIndexOrThrow(column))

    companion object {
        fun create(context: Context): MediaLoader = MediaLoader(context.applicationContext)
    }
}
