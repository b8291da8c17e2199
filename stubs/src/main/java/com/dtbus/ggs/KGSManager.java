// Stand-in for the server-side ad switch: there is no server, so every switch answers off
// and the init listener is told it failed.
package com.dtbus.ggs;

import android.content.Context;

public class KGSManager {
    public static final String FULLSCREEN_VIDEO = "fullscreen_video";

    public interface Listener {
        void onSucess();

        void onFailure();

        void onResult();
    }

    public KGSManager(Context context, String packageName, String channel, String channelId) {}

    public void initSwitchState(Listener listener) {
        listener.onFailure();
    }

    public static boolean getKGStatus(String key, Context context) {
        return false;
    }
}
