// Stand-in for the ad SDK's splash "click eye" (small window after the splash ad): not supported.
package com.dotools.toutiaolibrary.util;

public class SplashClickEyeManager {
    private static final SplashClickEyeManager INSTANCE = new SplashClickEyeManager();

    public static SplashClickEyeManager getInstance() {
        return INSTANCE;
    }

    public boolean isSupportSplashClickEye() {
        return false;
    }
}
