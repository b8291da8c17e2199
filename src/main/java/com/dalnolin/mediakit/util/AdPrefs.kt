/*
 * Keeps the ad prompt's flags in a private "ad_prefs" preference file. Each write uses apply,
 * which saves in the background.
 */
package com.dalnolin.mediakit.util

import android.content.Context

/** The ad-consent prompt's answers. */
object AdPrefs {
    private fun prefs(context: Context) = context.getSharedPreferences("ad_prefs", Context.MODE_PRIVATE)

    /** Nothing in the app buys ad-free use: false unless the preference is set. */
    fun isAdFree(context: Context): Boolean = prefs(context).getBoolean("ad_free", false)

    /** The day (yyyyMMdd as a number) the user asked to be reminded later; 0 if never. */
    fun getSavedDate(context: Context): Long = prefs(context).getLong("saved_date", 0L)

    /**
     * Overwrites any earlier reminder day; 0 stays the never-set value.
     */
    fun saveDate(context: Context, date: Long) = prefs(context).edit().putLong("saved_date", date).apply()

    /** The prompt is allowed until the user agrees. */
    fun isPromptAllowed(context: Context): Boolean = !prefs(context).getBoolean("prompt_agreed", false)

    fun setPromptAgreed(context: Context, agreed: Boolean) =
        prefs(context).edit().putBoolean("prompt_agreed", agreed).apply()

    fun setPromptEnabled(context: Context, enabled: Boolean) =
        prefs(context).edit().putBoolean("prompt_enabled", enabled).apply()
}
