/*
 * Stores the privacy answer as an int in a private preference file and returns 0 when nothing is
 * set. Any value can be written, and FeatureGate returns it unchanged.
 */
package com.dalnolin.mediakit.util

import android.content.Context

/** The user's privacy answer: 0 until they agree, 1 after. */
object PrivacyHelper {
    private const val PREFS = "privacy"
    private const val KEY_STATE = "privacy_state"

    fun getPrivacyState(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_STATE, 0)

    fun setPrivacyState(context: Context, state: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_STATE, state).apply()
    }
}
