/*
 * Application entry point that forces a font scale of 1.0 on its resources and starts third-party
 * SDKs. onCreate pre-initialises analytics with the channel, then calls initSdks. initSdks
 * publishes the instance and, only when the feature gate check returns non-zero, initialises
 * analytics, the remaining SDKs, the switch manager and DBRepository.
 */
package com.bratalia.subtitlesadded

import android.content.res.Resources
import com.dalnolin.mediakit.channel.ChannelUtils
import com.dalnolin.mediakit.sdk.SdkInitializer
import com.dalnolin.mediakit.util.FeatureGate
import com.dotools.toutiaolibrary.TTManagerHolder
import com.dotools.umlibrary.UMPostUtils
import com.dtbus.ggs.KGSManager
import com.bratalia.base.BaseApp
import com.bratalia.subtitlesadded.model.DBRepository

class MyApplication : BaseApp() {
    override fun onCreate() {
        super.onCreate()
        UMPostUtils.preInit(this, "YOUR_UMENG_APP_KEY", ChannelUtils.getUmengChannel(this))
        initSdks()
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        // Any non-default scale is rewritten to 1.0 on each call, so 1.3 becomes 1.0 and text
        // ignores the system font-size setting.
        if (res != null && res.configuration.fontScale != 1.0f) {
            val config = baseContext.resources.configuration
            config.fontScale = 1.0f
            res.updateConfiguration(config, res.displayMetrics)
        }
        return res
    }

    fun initSdks() {
        // The instance is set before the gate, so it is usable even when the SDKs stay
        // uninitialised.
        instance = this
        if (FeatureGate.instance.check(applicationContext) == 0) return
        UMPostUtils.init(this)
        UMPostUtils.setDebugLog(false)
        TTManagerHolder.doInit(this, "YOUR_TT_APP_ID", false, false, false, false, false, false)
        SdkInitializer.getInstance().init(this)
        initKgs()
        DBRepository.init(this)
    }

    private fun initKgs() {
        KGSManager(
            applicationContext,
            packageName,
            ChannelUtils.getUmengChannel(this),
            ChannelUtils.getChannelId(this)
        ).initSwitchState(InitStateListener())
    }

    companion object {
        lateinit var instance: MyApplication
            private set
    }

    private class InitStateListener : KGSManager.Listener {
        override fun onSucess() {}
        override fun onFailure() {}
        override fun onResult() {}
    }

}
