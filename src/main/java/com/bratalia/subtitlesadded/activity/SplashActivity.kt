/*
 * Launch screen that gates entry to MainActivity behind the privacy consent dialog and an optional
 * splash ad. setupAds builds the ad, then either shows the consent dialog or goes straight to
 * checkAdStatus. checkAdStatus chooses between polling for ad SDK readiness and a short skip
 * countdown. The exit paths all end in goToMain, which uses the resumed flag as a two-step gate: a
 * call while the screen is in the foreground navigates, and a call during a pause only sets the
 * flag so onResume navigates on return.
 */
package com.bratalia.subtitlesadded.activity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dalnolin.mediakit.ad.SplashAdListener
import com.dalnolin.mediakit.dialog.PrivacyDialog
import com.dalnolin.mediakit.splash.SplashAd
import com.dalnolin.mediakit.splash.SplashAdBuilder
import com.dalnolin.mediakit.util.PrivacyHelper
import com.dotools.toutiaolibrary.TTManagerHolder
import com.dotools.umlibrary.UMPostUtils
import com.dtbus.ggs.KGSManager
import com.misilerj.mslapp.R
import com.bratalia.base.BaseActivity
import com.bratalia.subtitlesadded.MyApplication

/**
 * 综合广告的开屏页面
 */
class SplashActivity : BaseActivity() {

    var adContainer: FrameLayout? = null

    var splashAd: SplashAd? = null

    /**
     * Shared by the lifecycle callbacks and goToMain. True means either the screen is in the
     * foreground or a navigation request is waiting.
     */
    var resumed = false

    var timeoutRunnable: Runnable? = null

    var timeoutScheduled = false

    var initRetries = 0

    var logoIcon: ImageView? = null

    var skipText: TextView? = null

    var skipCountdownRunnable: Runnable? = null

    var countdown = 3

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun initViews() {
        adContainer = findViewById(com.bykv.vk.openvk.R.id.container)
        logoIcon = findViewById(R.id.logo_icon)
        skipText = findViewById(R.id.splash_skip)
        setupAds()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // For the back key this returns false without calling super.onKeyDown, which skips the
        // default back handling there; other keys go to super.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            false
        } else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        UMPostUtils.onActivityPause(this)
    }

    override fun onResume() {
        super.onResume()
        // After a pause, a true flag means goToMain ran in the meantime, e.g. after an ad click
        // opened another app, so coming back continues to MainActivity.
        if (resumed) {
            goToMain()
        }
        resumed = true

        UMPostUtils.onActivityResume(this)
    }

    fun setupAds() {
        initTimeoutRunnable()
        val builder = SplashAdBuilder(this)
        builder.setContainer(adContainer)
        builder.setGdtPosId("YOUR_GDT_POS_ID")
        builder.setTtSlotId("YOUR_TT_SLOT_ID")
        builder.setTtAppId("YOUR_TT_APP_ID")
        builder.setSupportDeepLink(true)
        builder.setSupportSplashClickEye(false)
        builder.setAdListener(object : SplashAdListener {
            override fun onAdFailed() {
                goToMain()
            }

            override fun onAdTimeout() {
                goToMain()
            }

            override fun onShow() {}

            override fun onClick() {
                goToMain()
            }

            override fun onSkip() {
                goToMain()
            }
        })
        splashAd = builder.build()

        val privacyState = PrivacyHelper.getPrivacyState(applicationContext)
        // State 0 means consent has not been given. Agreeing stores 1 and starts the SDKs before
        // checkAdStatus, so initialisation is already under way when readiness polling begins.
        if (privacyState == 0) {
            val privacyDialog =
                PrivacyDialog(this, getString(R.string.privacy_text))
            privacyDialog.setListener(object : PrivacyDialog.Listener {
                override fun onAgree() {
                    PrivacyHelper.setPrivacyState(
                        applicationContext,
                        1
                    )

                    // 友盟：用户同意隐私协议
                    UMPostUtils.submitPolicyGrant(
                        applicationContext,
                        true
                    )
                    (application as MyApplication).initSdks()
                    checkAdStatus()
                }

                override fun onDisagree() {
                    UMPostUtils.submitPolicyGrant(
                        applicationContext,
                        false
                    )
                    // 退出应用程序
                    UMPostUtils.onKillProcess(applicationContext)
                }
            })
            privacyDialog.show()
        } else {
            checkAdStatus()
        }
    }

    /**
     * 检查广告开关：开启则延迟加载开屏广告，否则显示跳过倒计时
     */
    fun checkAdStatus() {
        val isAdShow = KGSManager.getKGStatus(
            KGSManager.FULLSCREEN_VIDEO,
            applicationContext
        )
        if (!isAdShow) {
            showSkipButton()
        } else {
            // 延迟500毫秒后尝试加载广告，只安排一次
            if (!timeoutScheduled) {
                timeoutScheduled=true
                postDelayed(timeoutRunnable!!, 500)
            }
        }
    }

    fun initTimeoutRunnable() {
        if (timeoutRunnable == null) {
            timeoutRunnable = Runnable {
                // 如果初始化成功，加载广告
                if (TTManagerHolder.getInitSuccess()) {
                    splashAd!!.loadAd()
                } else {
                    // 重试5次仍未初始化成功则直接进入主界面
                    if (initRetries >= 5) {
                        resumed = true
                        goToMain()
                    } else {
                        initRetries++
                        postDelayed(timeoutRunnable!!, 500)
                    }
                }
            }
        }
    }

    /** 标志已置位时进入主界面，否则只置位标志 */
    fun goToMain() {
        if (resumed) {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("isSplash", true)
            startActivity(intent)
            finish()
        } else {
            resumed = true
        }
    }

    fun showSkipButton() {
        try {
            logoIcon?.visibility = View.VISIBLE
            skipText?.visibility = View.VISIBLE
            skipText?.text = "跳过$countdown"
            skipText?.setOnClickListener {
                // Disabling the view and removing the pending tick stops a second goToMain call
                // from the countdown.
                skipText?.isEnabled = false
                removeCallbacks(skipCountdownRunnable!!)
                goToMain()
            }
            skipCountdownRunnable = Runnable {
                // The first tick runs immediately and drops 3 to 2. Ticks at 0, 1 and 2 seconds
                // show 2, then 1, then navigate, about two seconds in total.
                if (countdown == 1) {
                    removeCallbacks(skipCountdownRunnable!!)
                    goToMain()
                } else {
                    countdown--
                    skipText?.text = "跳过$countdown"
                    postDelayed(skipCountdownRunnable!!, 1000)
                }
            }
            post(skipCountdownRunnable!!)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while setting up the countdown still leads to MainActivity instead of
            // leaving the user on this screen.
            goToMain()
        }
    }
}
