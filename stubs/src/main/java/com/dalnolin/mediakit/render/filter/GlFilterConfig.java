// Stand-in for the video renderer's per-video filter settings (part of the renderer stand-in):
// keeps each setting; only the text items are read (MediaKit logs them), nothing is drawn.
package com.dalnolin.mediakit.render.filter;

import android.graphics.Bitmap;

import com.dalnolin.mediakit.render.models.TextItem;

import java.util.ArrayList;
import java.util.List;

public class GlFilterConfig {
    public long clipStartMs, clipEndMs;
    public float cropLeft, cropTop, cropWidth, cropHeight, canvas;
    public Integer magic, transition;
    public int rotation, backgroundVague;
    public boolean liveground, flipHorizontal, flipVertical;
    public Bitmap background;
    public final List<TextItem> textItems = new ArrayList<>();

    public static class Builder {
        private final GlFilterConfig config = new GlFilterConfig();

        public Builder setClipRange(long startMs, long endMs) { config.clipStartMs = startMs; config.clipEndMs = endMs; return this; }
        public Builder setCropRect(float left, float top, float width, float height) {
            config.cropLeft = left; config.cropTop = top; config.cropWidth = width; config.cropHeight = height;
            return this;
        }
        public Builder setMagic(Integer mode) { config.magic = mode; return this; }
        public Builder setTransition(Integer mode) { config.transition = mode; return this; }
        public Builder setRotation(int degrees) { config.rotation = degrees; return this; }
        public Builder setCanvas(float ratio) { config.canvas = ratio; return this; }
        public Builder setLiveground(int vague) { config.liveground = true; config.backgroundVague = vague; return this; }
        public Builder setBackground(Bitmap bitmap, int vague) { config.background = bitmap; config.backgroundVague = vague; return this; }
        public Builder setFlipHorizontal(boolean flip) { config.flipHorizontal = flip; return this; }
        public Builder setFlipVertical(boolean flip) { config.flipVertical = flip; return this; }
        public Builder addText(List<TextItem> items) { config.textItems.addAll(items); return this; }
        public GlFilterConfig build() { return config; }
    }
}
