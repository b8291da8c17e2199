// Stand-in for the analytics SDK: records nothing. onKillProcess does end the process.
package com.dotools.umlibrary;

import android.app.Activity;
import android.content.Context;

public class UMPostUtils {
    public static void preInit(Context context, String appKey, String channel) {}

    public static void init(Context context) {}

    public static void setDebugLog(boolean debug) {}

    public static void onEvent(Context context, String event) {}

    public static void onActivityResume(Activity activity) {}

    public static void onActivityPause(Activity activity) {}

    public static void submitPolicyGrant(Context context, boolean granted) {}

    public static void onKillProcess(Context context) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
