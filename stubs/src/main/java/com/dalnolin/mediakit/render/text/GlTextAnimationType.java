// Stand-in for the video renderer's text animation kinds (part of the renderer stand-in).
package com.dalnolin.mediakit.render.text;

public enum GlTextAnimationType {
    NONE, FADE_IN, SLIDE_UP, ZOOM_IN
}
