// Stand-in for the splash-ad SDK's builder: keeps only the listener, as there is no ad service.
package com.dalnolin.mediakit.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalnolin.mediakit.ad.SplashAdListener;

public class SplashAdBuilder {
    private SplashAdListener listener;

    public SplashAdBuilder(Activity activity) {}

    public void setContainer(ViewGroup container) {}

    public void setGdtPosId(String id) {}

    public void setTtSlotId(String id) {}

    public void setTtAppId(String id) {}

    public void setSupportDeepLink(boolean support) {}

    public void setSupportSplashClickEye(boolean support) {}

    public void setAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public SplashAd build() {
        return new SplashAd(listener);
    }
}
