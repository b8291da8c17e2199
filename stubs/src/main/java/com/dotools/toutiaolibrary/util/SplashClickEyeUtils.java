// Stand-in for the ad SDK's splash "click eye" view helper: there is nothing to show.
package com.dotools.toutiaolibrary.util;

import android.view.ViewGroup;

public class SplashClickEyeUtils {
    public static void showSplashClickEyeData(ViewGroup content) {}
}
