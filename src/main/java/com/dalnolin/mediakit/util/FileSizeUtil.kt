/*
 * Turns a file or folder size into short readable text and reads a video's duration in
 * milliseconds. getFileSizeText uses a recursive sum for folders or the plain length for files,
 * then formats the result with 1024-based units; any exception yields an empty string.
 */
package com.dalnolin.mediakit.util

import android.media.MediaMetadataRetriever
import android.util.Log

import java.io.File
import java.text.DecimalFormat

object FileSizeUtil {
    /**
     * 转换文件大小
     * @param fileSize
     * @return
     */
    private fun getFormatSize(fileSize: Long): String {
        // "#.00" gives two decimals with no forced leading zero: 1536 bytes becomes 1536/1024 =
        // 1.5, shown as "1.50KB", and 512 bytes becomes "512.00B".
        val df = DecimalFormat("#.00")
        var fileSizeString = ""
        val kb = 1024
        val mb = kb * 1024
        val gb = mb * 1024
        // Zero returns "0B" early, because the pattern would otherwise render it as ".00B".
        fileSizeString = if (fileSize == 0L) {
            return "0B"
        } else if (fileSize < kb) {
            df.format(fileSize.toDouble()) + "B"
        } else if (fileSize < mb) {
            df.format(fileSize / kb.toDouble()) + "KB"
        } else if (fileSize < gb) {
            df.format(fileSize / mb.toDouble()) + "MB"
        } else {
            df.format(fileSize / gb.toDouble()) + "GB"
        }
        return fileSizeString
    }

    /**
     * 获取指定文件大小
     * @param file
     * @return
     */
    private fun getFileLength(file: File): Long {
        var size: Long = 0
        // A missing file counts as 0 bytes.
        if (file.exists()) size = file.length()
        return size
    }

    /**
     * 获取指定文件夹大小
     * @param f
     * @return
     */
    private fun getDirectorySize(f: File): Long {
        var size: Long = 0
        // listFiles can return null (for example for an unreadable folder); the !! then throws,
        // and getFileSizeText catches it and returns an empty string.
        val flist = f.listFiles()
        for (i in flist!!.indices) {
            if (flist[i].isDirectory) {
                size = size + getDirectorySize(flist[i])
            } else {
                size = size + getFileLength(flist[i])
            }
        }
        return size
    }

    /**
     * 获取视频时长 毫秒
     */
    fun getVideoDuration(videoPath: String):Long{
        var duration:Long = 0
        val player = MediaMetadataRetriever()
        try {
            player.setDataSource(videoPath)
            val durationText = player.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // If the duration is missing or cannot be parsed, the exception is caught and 0 is
            // returned; the retriever is released in every case.
            duration = durationText!!.toLong()
        } catch (e:Exception) {} finally { player.release() }
        return duration
    }

    fun getFileSizeText(filePath: String): String {
        val file = File(filePath)
        var sizeTxt = ""
        try {
            if (file.isDirectory) {
                val dirSize = getDirectorySize(file)
                sizeTxt = getFormatSize(dirSize)
            } else {
                val fileLength = getFileLength(file)
                sizeTxt = getFormatSize(fileLength)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("获取文件大小", "获取失败!")
        }
        return sizeTxt
    }
}
