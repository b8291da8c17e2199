package com.bratalia.subtitlesadded.model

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

    private class DBHelper(context: Context) : SQLiteOpenHelper(context, "subtitles.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $TABLE_DRAFTS (uuid TEXT PRIMARY KEY, name TEXT, video_path TEXT, subtitles TEXT, time INTEGER)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }
}
