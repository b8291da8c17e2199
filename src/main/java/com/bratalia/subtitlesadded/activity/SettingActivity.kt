/*
 * Settings screen. initViews binds the toolbar and three rows from activity_setting, shows the app
 * version name, and wires the rows to a feedback email, the privacy policy screen and the user
 * agreement screen. Page-level analytics are reported on each pause and resume.
 */
package com.bratalia.subtitlesadded.activity

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dalnolin.mediakit.common.AppUtils
import com.dalnolin.mediakit.common.EmailHelper
import com.dotools.privacy.AgreementActivity
import com.dotools.privacy.PrivacyPolicyActivity
import com.dotools.umlibrary.UMPostUtils
import com.misilerj.mslapp.R
import com.bratalia.base.BaseActivity

class SettingActivity : BaseActivity() {

    lateinit var feedbackLayout: RelativeLayout

    lateinit var privacyLayout: RelativeLayout

    lateinit var agreementLayout: RelativeLayout

    lateinit var versionText: TextView

    override fun getLayoutId(): Int = R.layout.activity_setting

    /**
     * All lateinit fields are assigned here from R.layout.activity_setting; reading them before
     * initViews runs throws.
     */
    override fun initViews() {
        // The toolbar's navigation icon acts like the back key and closes this screen.
        findViewById<Toolbar>(R.id.setting_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }
        feedbackLayout = findViewById(R.id.feedback)
        privacyLayout = findViewById(R.id.privacy)
        agreementLayout = findViewById(R.id.agreement)

        versionText = findViewById(R.id.version)
        // 显示版本号
        versionText.text = AppUtils.getVersionName(applicationContext, packageName)

        feedbackLayout.setOnClickListener {
            // 发送邮件反馈
            EmailHelper.sendEmail(applicationContext, "support@mail.example", "意见反馈")
        }
        privacyLayout.setOnClickListener {
            startActivity(Intent(applicationContext, PrivacyPolicyActivity::class.java))
        }
        agreementLayout.setOnClickListener {
            startActivity(Intent(applicationContext, AgreementActivity::class.java))
        }
    }

    /**
     * onPause and onResume report to UMPostUtils as a pair, so the analytics library can measure
     * time spent on this page.
     */
    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }
}
