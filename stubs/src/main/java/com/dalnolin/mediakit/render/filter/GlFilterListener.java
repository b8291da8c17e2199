// Stand-in for the video renderer's export listener (part of the renderer stand-in).
package com.dalnolin.mediakit.render.filter;

public interface GlFilterListener {
    /** progress: 0..1 of the output written. */
    void onProgress(double progress);
    void onCanceled();
    void onFailed(Exception exception);
    void onCompleted();
}
