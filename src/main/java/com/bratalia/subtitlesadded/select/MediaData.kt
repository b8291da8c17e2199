package com.bratalia.subtitlesadded.select

import android.os.Parcel
import android.os.Parcelable

/** One picture or video of the device's media, and whether the picker has it selected. */
class MediaData(
    val id: Long,
    val path: String,
    val name: String,
    val mimeType: String,
    val duration: Long
) : Parcelable {
    var selected = false

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(path)
        dest.writeString(name)
        dest.writeString(mimeType)
        dest.writeLong(duration)
        dest.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaData> {
            override fun createFromParcel(source: Parcel): MediaData {
                val data = MediaData(source.readLong(), source.readString()!!, source.readString()!!,
                    source.readString()!!, source.readLong())
                data.selected = source.readInt() == 1
                return data
            }

            override fun newArray(size: Int): Array<MediaData?> = arrayOfNulls(size)
        }
    }
}
