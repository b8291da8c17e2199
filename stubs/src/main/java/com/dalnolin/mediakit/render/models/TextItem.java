// Stand-in for the video renderer's text overlay (part of the renderer stand-in): holds what the
// renderer would draw over the video; nothing is drawn here.
package com.dalnolin.mediakit.render.models;

import android.graphics.Typeface;

import com.dalnolin.mediakit.render.text.GlTextAnimationType;

public class TextItem {
    public String text, typefaceName;
    public Typeface typeface;
    public int color, bgColor, strokeColor, shadowColor;
    public boolean hasBgColor, hasStroke, hasShadow;
    public float strokeWidth, shadowRadius, x, y, rotation, scaleX, scaleY;
    public GlTextAnimationType animation = GlTextAnimationType.NONE;
    public long animationDurationMs, startPositionMs, endPositionMs;

    public static class Builder {
        private final TextItem item = new TextItem();

        public Builder setText(String text) { item.text = text; return this; }
        public Builder setColor(int color) { item.color = color; return this; }
        public Builder setHasBgColor(boolean has) { item.hasBgColor = has; return this; }
        public Builder setBgColor(int color) { item.bgColor = color; return this; }
        public Builder setTypeface(Typeface typeface) { item.typeface = typeface; return this; }
        public Builder setTypefaceName(String name) { item.typefaceName = name; return this; }
        public Builder setHasStroke(boolean has) { item.hasStroke = has; return this; }
        public Builder setStrokeColor(int color) { item.strokeColor = color; return this; }
        public Builder setStrokeWidth(float width) { item.strokeWidth = width; return this; }
        public Builder setHasShadow(boolean has) { item.hasShadow = has; return this; }
        public Builder setShadowColor(int color) { item.shadowColor = color; return this; }
        public Builder setShadowRadius(float radius) { item.shadowRadius = radius; return this; }
        public Builder setAnimation(GlTextAnimationType type) { item.animation = type; return this; }
        public Builder setAnimationDurationMs(long ms) { item.animationDurationMs = ms; return this; }
        public Builder setStartPositionMs(long ms) { item.startPositionMs = ms; return this; }
        public Builder setEndPositionMs(long ms) { item.endPositionMs = ms; return this; }

        /** x and y: the centre's offset, -1..1 across the video; scale: the text's share of its width. */
        public Builder setTransform(float x, float y, float rotation, float scaleX, float scaleY) {
            item.x = x; item.y = y; item.rotation = rotation; item.scaleX = scaleX; item.scaleY = scaleY;
            return this;
        }

        public TextItem build() { return item; }
    }
}
