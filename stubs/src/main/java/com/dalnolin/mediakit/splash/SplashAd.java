// Stand-in for the splash-ad SDK's ad: there is no ad service, so every load reports failure.
package com.dalnolin.mediakit.splash;

import com.dalnolin.mediakit.ad.SplashAdListener;

public class SplashAd {
    private final SplashAdListener listener;

    SplashAd(SplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) listener.onAdFailed();
    }
}
