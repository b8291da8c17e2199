/*
 * Wraps the SubConfigure that a subtitle bubble shows; the configure can be swapped through the
 * setter.
 */
package com.dalnolin.mediakit.bubble;

import com.bratalia.subtitlesadded.bean.sub.SubConfigure;

/** What a subtitle bubble shows: its configure. */
public class BubbleViewParams {
    private SubConfigure configure;

    public BubbleViewParams(SubConfigure configure) { this.configure = configure; }

    public SubConfigure getConfigure() { return configure; }
    public void setConfigure(SubConfigure configure) { this.configure = configure; }

    /** A new subtitle showing text in the default style. */
    public static BubbleViewParams createDefaultParams(String text) {
        // The default style is whatever the one-argument SubConfigure constructor sets.
        return new BubbleViewParams(new SubConfigure(text));
    }
}
