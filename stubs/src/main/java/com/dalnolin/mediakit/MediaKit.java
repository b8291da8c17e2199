// Stand-in for the video renderer's export (part of the renderer stand-in): no codec here, so
// setFilter copies the source videos to the output on a worker thread in a few chunks, reporting
// progress, and logs the text items it would draw.
package com.dalnolin.mediakit;

import android.content.Context;
import android.util.Log;

import com.dalnolin.mediakit.render.filter.GlFilterConfig;
import com.dalnolin.mediakit.render.filter.GlFilterListener;
import com.dalnolin.mediakit.render.gl.GlMediaItem;
import com.dalnolin.mediakit.render.models.TextItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaKit {
    private static final int CHUNKS = 4;
    private static MediaKit instance;
    private final List<GlFilterListener> listeners = new CopyOnWriteArrayList<>();
    private Thread worker;

    public static synchronized MediaKit instance(Context context) {
        if (instance == null) instance = new MediaKit();
        return instance;
    }

    public void addRenderListener(GlFilterListener listener) { listeners.add(listener); }

    public void clearRenderListeners() { listeners.clear(); }

    /** Writes the items' videos, one after another, to outPath. */
    public synchronized void setFilter(List<GlMediaItem> items, String outPath) {
        worker = new Thread(() -> export(items, outPath), "MediaKit-export");
        worker.start();
    }

    /** Stops a running export and waits for it; its listeners hear onCanceled. */
    public void cancel() {
        Thread running;
        synchronized (this) { running = worker; worker = null; }
        if (running == null) return;
        running.interrupt();
        try { running.join(); } catch (InterruptedException ignored) { }
    }

    private void export(List<GlMediaItem> items, String outPath) {
        try (OutputStream out = new FileOutputStream(outPath)) {
            long total = 0;
            for (GlMediaItem item : items) {
                GlFilterConfig config = item.getConfig();
                if (config != null) for (TextItem text : config.textItems) {
                    Log.i("MediaKit", "text \"" + text.text + "\" " + text.startPositionMs + ".." + text.endPositionMs
                            + " at " + text.x + "," + text.y);
                }
                total += new File(item.getMediaUri().getPath()).length();
            }
            byte[] buffer = new byte[(int) Math.min(1 << 16, total / CHUNKS + 1)];
            long written = 0;
            int reported = 0;
            for (GlFilterListener l : listeners) l.onProgress(0);
            for (GlMediaItem item : items) {
                try (InputStream in = new FileInputStream(item.getMediaUri().getPath())) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        written += n;
                        if (written * CHUNKS / total > reported) {
                            reported = (int) (written * CHUNKS / total);
                            for (GlFilterListener l : listeners) l.onProgress((double) written / total);
                            Thread.sleep(50);
                        }
                    }
                }
            }
            if (Thread.interrupted()) throw new InterruptedException();
            synchronized (this) { if (worker == Thread.currentThread()) worker = null; }
            for (GlFilterListener l : listeners) l.onCompleted();
        } catch (InterruptedException e) {
            for (GlFilterListener l : listeners) l.onCanceled();
        } catch (Exception e) {
            for (GlFilterListener l : listeners) l.onFailed(e);
        }
    }
}
