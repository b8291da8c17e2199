/*
 * Reads an installed package's versionName, giving an empty string when it is null.
 */
package com.dalnolin.mediakit.common

import android.content.Context

object AppUtils {
    fun getVersionName(context: Context, packageName: String): String =
        context.packageManager.getPackageInfo(packageName, 0).versionName ?: ""
}
