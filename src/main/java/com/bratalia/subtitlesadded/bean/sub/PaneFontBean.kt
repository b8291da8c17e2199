package com.bratalia.subtitlesadded.bean.sub

import android.graphics.Typeface

/** A font the style panel offers: its name and typeface. */
data class PaneFontBean(val name: String, val typeface: Typeface) {
    companion object {
        /** The system typefaces, as the style panel lists them. */
        val SYSTEM_FONTS = listOf(
            PaneFontBean("默认", Typeface.DEFAULT),
            PaneFontBean("无衬线", Typeface.SANS_SERIF),
            PaneFontBean("衬线", Typeface.SERIF),
            PaneFontBean("等宽", Typeface.MONOSPACE)
        )
    }
}
