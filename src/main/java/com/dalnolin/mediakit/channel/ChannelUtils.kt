/*
 * Reads the channel values from the application's manifest meta-data, giving an empty string when
 * a value is missing.
 */
package com.dalnolin.mediakit.channel

import android.content.Context
import android.content.pm.PackageManager

/** The distribution channel, read from the manifest's application meta-data. */
object ChannelUtils {
    fun getUmengChannel(context: Context): String = metaData(context, "UMENG_CHANNEL")

    fun getChannelId(context: Context): String = metaData(context, "CHANNEL_ID")

    private fun metaData(context: Context, key: String): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // Missing meta-data or a missing key gives an empty string. Any value type is turned into
        // a string, so an Integer 123 gives "123".
        return info.metaData?.get(key)?.toString() ?: ""
    }
}
