/*
 * Exposes PrivacyHelper's stored state through one shared instance with no caching, so every check
 * reads the preferences again.
 */
package com.dalnolin.mediakit.util

import android.content.Context

/** Lets the SDKs start only after the user has agreed to the privacy policy. */
class FeatureGate private constructor() {
    fun check(context: Context): Int = PrivacyHelper.getPrivacyState(context)

    companion object {
        val instance = FeatureGate()
    }
}
