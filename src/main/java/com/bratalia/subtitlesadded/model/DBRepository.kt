package com.bratalia.subtitlesadded.model

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.bratalia.subtitlesadded.bean.VideoMediaData
import java.util.UUID

/** The drafts: each saved editing project, its video and its subtitles. */
object DBRepository {
    const val TABLE_DRAFTS = "drafts"

    private var helper: SQLiteOpenHelper? = null

    fun init(context: Context) {
        helper = DBHelper(context.applicationContext).apply { writableDatabase }
    }

    /** Writes the draft uuid: a new row, or the video, subtitles and time of the one already there (its name stays). */
    fun saveDraft(uuid: String, name: String, videoPath: String, subtitles: String, time: Long) {
        val values = ContentValues().apply {
            put("video_path", videoPath)
            put("subtitles", subtitles)
            put("time", time)
        }
        val db = helper!!.writableDatabase
        if (db.update(TABLE_DRAFTS, values, "uuid = ?", arrayOf(uuid)) == 0) {
            values.put("uuid", uuid)
            values.put("name", name)
            db.insert(TABLE_DRAFTS, null, values)
        }
    }

    /** The subtitles column of draft uuid, or null when there is no such draft. */
    fun loadDraftSubtitles(uuid: String): String? =
        helper!!.readableDatabase.query(TABLE_DRAFTS, arrayOf("subtitles"), "uuid = ?", arrayOf(uuid), null, null, null)
            .use { if (it.moveToFirst()) it.getString(0) else null }

    private class DBHelper(context: Context) : SQLiteOpenHelper(context, "subtitles.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $TABLE_DRAFTS (uuid TEXT PRIMARY KEY, name TEXT, video_path TEXT, subtitles TEXT, time INTEGER)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    /** The drafts as the main screen lists them, newest first. */
    fun listDrafts(): List<VideoMediaData> {
        val drafts = ArrayList<VideoMediaData>()
        helper!!.readableDatabase.query(TABLE_DRAFTS, arrayOf("uuid", "name", "video_path"), null, null, null, null, "time DESC")
            .use { while (it.moveToNext()) drafts.add(VideoMediaData(it.getString(1), it.getString(2), it.getString(0))) }
        return drafts
    }

    fun renameDraft(uuid: String, name: String): Boolean =
        helper!!.writableDatabase.update(TABLE_DRAFTS, ContentValues().apply { put("name", name) }, "uuid = ?", arrayOf(uuid)) > 0

    /** Saves a copy of the draft under a new uuid, named after it and dated now. */
    fun copyDraft(uuid: String): Boolean {
        val db = helper!!.writableDatabase
        val values = ContentValues()
        db.query(TABLE_DRAFTS, arrayOf("name", "video_path", "subtitles"), "uuid = ?", arrayOf(uuid), null, null, null).use {
            if (!it.moveToFirst()) return false
            values.put("name", it.getString(0) + "_副本")
            values.put("video_path", it.getString(1))
            values.put("subtitles", it.getString(2))
        }
        values.put("uuid", UUID.randomUUID().toString())
        values.put("time", System.currentTimeMillis())
        return db.insert(TABLE_DRAFTS, null, values) != -1L
    }

    fun deleteDraft(uuid: String): Boolean =
        helper!!.writableDatabase.delete(TABLE_DRAFTS, "uuid = ?", arrayOf(uuid)) > 0
}
