/*
 * Gives the picker's type numbers and mime helpers. The all value is a picker-only marker.
 */
package com.dalnolin.mediakit.picker

import android.provider.MediaStore

/** Media types the picker finds (MediaStore's own numbers for images and videos) and mime checks. */
class MediaTypes {
    companion object {
        fun allType(): Int = 0

        fun imageType(): Int = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE

        fun videoType(): Int = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO

        fun isGif(mime: String?): Boolean = mime == "image/gif"

        /**
         * A null mime counts as not video.
         */
        fun isVideo(mime: String?): Boolean = mime?.startsWith("video/") == true
    }
}
