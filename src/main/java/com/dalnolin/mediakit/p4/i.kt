package com.dalnolin.mediakit.p4

import android.provider.MediaStore

/** Media types the picker finds (MediaStore's own numbers for images and videos) and mime checks. */
class i {
    companion object a {
        fun e(): Int = 0

        fun f(): Int = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE

        fun g(): Int = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO

        fun i(mime: String?): Boolean = mime == "image/gif"

        fun k(mime: String?): Boolean = mime?.startsWith("video/") == true
    }
}
