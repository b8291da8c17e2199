// Stand-in for the ad SDK's full-screen video ad: there is no ad service, so a load reports an error.
package com.dotools.toutiaolibrary;

import android.app.Activity;

import api.ttfullvideo.FullVideo_API_TT;

public class TT_FullVideo {
    public void LoadTTFullVideo(Activity activity, String appId, String codeId, int orientation,
            boolean preload, int count, FullVideo_API_TT.TTFullVideoListener listener) {
        listener.onError(-1, "no ad service");
    }

    public void onDestroy() {}
}
