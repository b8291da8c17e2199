// Stand-in for the ad SDK's initialiser: no ad service here; it only remembers that doInit ran.
package com.dotools.toutiaolibrary;

import android.content.Context;

public class TTManagerHolder {
    private static boolean initSuccess;

    public static void doInit(Context context, String appId, boolean a, boolean b, boolean c, boolean d, boolean e, boolean f) {
        initSuccess = true;
    }

    public static boolean getInitSuccess() {
        return initSuccess;
    }
}
