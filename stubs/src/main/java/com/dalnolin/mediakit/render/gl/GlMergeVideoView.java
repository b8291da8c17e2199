// Stand-in for the video renderer's GL preview (part of the renderer stand-in): draws nothing; it
// keeps the added videos, each with the width, height and duration MediaMetadataRetriever reads,
// and runs a playback clock over their total duration.
package com.dalnolin.mediakit.render.gl;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GlMergeVideoView extends View {
    public interface OnCompletionListener { void onCompletion(GlMergeVideoView view); }

    public interface OnErrorListener { void onError(GlMergeVideoView view, Exception exception); }

    private static class Source {
        final String id;
        final int width, height;
        final long duration;

        Source(String id, int width, int height, long duration) {
            this.id = id; this.width = width; this.height = height; this.duration = duration;
        }
    }

    private final List<Source> sources = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long position, startedAt;
    private boolean playing;
    private float volume = 1f;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private final Runnable end = () -> {
        position = getDuration();
        playing = false;
        if (completionListener != null) completionListener.onCompletion(this);
    };

    public GlMergeVideoView(Context context) { super(context); }

    public GlMergeVideoView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Reads the video's size and duration; the error listener hears when it can't be read. */
    public void addMediaSource(GlMediaItem item) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(item.getMediaUri().getPath());
            sources.add(new Source(item.getMediaId(),
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                    Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))));
        } catch (RuntimeException e) {
            if (errorListener != null) errorListener.onError(this, e);
        } finally {
            try { retriever.release(); } catch (Exception ignored) { }
        }
    }

    private Source find(String id) {
        for (Source source : sources) if (source.id.equals(id)) return source;
        return null;
    }

    public int getWidth(String id) { Source s = find(id); return s == null ? 0 : s.width; }

    public int getHeight(String id) { Source s = find(id); return s == null ? 0 : s.height; }

    public long getDuration(String id) { Source s = find(id); return s == null ? 0 : s.duration; }

    /** The videos' total duration, in ms. */
    public long getDuration() {
        long total = 0;
        for (Source source : sources) total += source.duration;
        return total;
    }

    public int getMediaItemCount() { return sources.size(); }

    public boolean isPlaying() { return playing; }

    public long getCurrentPosition() {
        return playing ? Math.min(getDuration(), position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    public void start() {
        if (playing || sources.isEmpty()) return;
        if (position >= getDuration()) position = 0;
        startedAt = SystemClock.uptimeMillis();
        playing = true;
        handler.postDelayed(end, getDuration() - position);
    }

    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(end);
    }

    public void seekTo(long positionMs) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(positionMs, getDuration()));
        if (wasPlaying) start();
    }

    public void setVolume(float volume) { this.volume = volume; }

    public void setOnCompletionListener(OnCompletionListener listener) { completionListener = listener; }

    public void setOnErrorListener(OnErrorListener listener) { errorListener = listener; }

    /** Nothing to resume: there is no surface here. */
    public void onStart() { }

    public void onStop() { pause(); }

    public void clearMediaSource() {
        pause();
        sources.clear();
        position = 0;
    }
}
