// Stand-in for the video renderer's media item (part of the renderer stand-in): one source video
// with its id and the filter config it is rendered with.
package com.dalnolin.mediakit.render.gl;

import android.net.Uri;

import com.dalnolin.mediakit.render.filter.GlFilterConfig;

public class GlMediaItem {
    private String mediaId;
    private Uri mediaUri;
    private GlFilterConfig config;

    public String getMediaId() { return mediaId; }
    public Uri getMediaUri() { return mediaUri; }
    public GlFilterConfig getConfig() { return config; }

    public static class Builder {
        private final GlMediaItem item = new GlMediaItem();

        public Builder setMediaId(String id) { item.mediaId = id; return this; }
        public Builder setMediaUri(Uri uri) { item.mediaUri = uri; return this; }
        public Builder setConfig(GlFilterConfig config) { item.config = config; return this; }
        public GlMediaItem build() { return item; }
    }
}
