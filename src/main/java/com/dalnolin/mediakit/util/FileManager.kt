/*
 * Handles files in the app's shared Movies folder and keeps MediaStore in step by scanning each
 * path it moves or deletes.
 */
package com.dalnolin.mediakit.util

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File

object FileManager {
    /** The app's folder under the shared Movies folder, ending with a separator. */
    fun getSaveDir(): String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath +
            "/SubtitlesAdded/"

    /**
     * Returns true when the folder exists or was created along with its parents. Returns false if
     * a file is at that path or creation fails.
     */
    fun ensureDirectory(dir: String): Boolean = File(dir).let { it.isDirectory || it.mkdirs() }

    /** Moves the file to newPath (making its folder) and tells the media store; true on success. */
    fun renameFile(context: Context, oldPath: String, newPath: String): Boolean {
        File(newPath).parent?.let { ensureDirectory(it) }
        // When the move fails, nothing is scanned.
        if (!File(oldPath).renameTo(File(newPath))) return false
        // Scanning the old path drops its stale entry, and scanning the new path adds the moved
        // file.
        scanMedia(context, oldPath)
        scanMedia(context, newPath)
        return true
    }

    fun deleteFile(context: Context, path: String): Boolean {
        val deleted = File(path).delete()
        scanMedia(context, path)
        return deleted
    }

    /** Asks the media store to add, update or drop the file at path. */
    fun scanMedia(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }
}
