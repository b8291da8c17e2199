// Stand-in for the splash-ad SDK's listener: told what happened to a splash ad.
package com.dalnolin.mediakit.ad;

public interface SplashAdListener {
    void onAdFailed();

    void onAdTimeout();

    void onShow();

    void onClick();

    void onSkip();
}
