// Stand-in for the ad aggregation SDK's initialiser: there is no ad service to start.
package com.dalnolin.mediakit.sdk;

import android.content.Context;

public class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {}
}
