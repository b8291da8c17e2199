package com.bratalia.subtitlesadded.bean.sub

import com.dalnolin.mediakit.render.text.GlTextAnimationType

/** An animation the style panel offers. */
data class PanelAnimationBean(val type: GlTextAnimationType)
