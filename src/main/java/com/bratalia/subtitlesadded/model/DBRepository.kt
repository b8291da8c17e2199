package com.bratalia.subtitlesadded.model

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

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
}
