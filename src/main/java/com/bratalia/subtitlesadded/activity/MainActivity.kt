/*
 * Runs the main screen: a two-page pager of draft and finished video lists, a menu for each item,
 * and a launch flow that may show a full-screen video, a prompt dialog or a splash card. List
 * contents come from appViewModel's works and draft LiveData and go into two ListVideoAdapter
 * instances. Draft rename, copy and delete go through viewModel, whose result LiveData then
 * trigger appViewModel.loadDrafts. Works are renamed and deleted on disk through FileManager,
 * followed by loadWorks. The count binding tracks the visible page, updated both by the list
 * observers and by the page-change listener.
 */
package com.bratalia.subtitlesadded.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import api.ttfullvideo.FullVideo_API_TT
import com.dalnolin.mediakit.dialog.AgreementDialog
import com.dalnolin.mediakit.permission.StoragePermissions
import com.dalnolin.mediakit.picker.MediaFilters
import com.dalnolin.mediakit.picker.MediaSelectConfig
import com.dalnolin.mediakit.picker.MediaSelector
import com.dalnolin.mediakit.picker.SelectResultListener
import com.dalnolin.mediakit.util.AdPrefs
import com.dalnolin.mediakit.util.DialogHelper
import com.dalnolin.mediakit.util.FileManager
import com.dalnolin.mediakit.util.PermissionList
import com.dalnolin.mediakit.util.ShareHelper
import com.dotools.toutiaolibrary.TT_FullVideo
import com.dotools.toutiaolibrary.util.SplashCardManager
import com.dotools.toutiaolibrary.util.SplashClickEyeManager
import com.dotools.toutiaolibrary.util.SplashClickEyeUtils
import com.dotools.umlibrary.UMPostUtils
import com.dtbus.ggs.KGSManager
import com.google.android.material.tabs.TabLayout
import com.misilerj.mslapp.R
import com.bratalia.subtitlesadded.adapter.ListVideoAdapter
import com.bratalia.subtitlesadded.adapter.MyViewPagerAdapter
import com.bratalia.subtitlesadded.base.AppBaseMVVMActivity
import com.bratalia.subtitlesadded.bean.VideoMediaData
import com.bratalia.subtitlesadded.databinding.ActivityMainBinding
import com.bratalia.subtitlesadded.select.MediaData
import com.bratalia.subtitlesadded.viewmodel.MainViewModel
import com.tools.permissions.library.DOPermissions
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Main screen with two tabs, drafts at index 0 and works at index 1, each backed by its own
 * RecyclerView. It also receives the DOPermissions result callbacks.
 */
class MainActivity : AppBaseMVVMActivity<MainViewModel, ActivityMainBinding>(),
    DOPermissions.DOPermissionsCallbacks {

    /**
     * Both adapters are created in initViews; the page-change listener dereferences them with !!,
     * so it depends on initViews having run first.
     */
    private var draftAdapter: ListVideoAdapter? = null
    private var worksAdapter: ListVideoAdapter? = null

    /**
     * Kept in a field so the close callback can reach the same instance and call onDestroy on it.
     */
    private var fullVideoAd: TT_FullVideo? = null

    /**
     * Fields run from year to day, so the formatted string read as a Long grows with each later
     * day, including across month and year boundaries; this is what lets checkAndShowPrompt
     * compare days as plain numbers.
     */
    private val dateFormat: DateFormat = SimpleDateFormat("yyyyMMdd")

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initViews() {
        val activity = this
        // Exposes MenuActions to the binding; its handlers take a View, the signature a binding
        // click handler uses.
        mDatabind.actions = MenuActions()
        mDatabind.tabLayout.apply {
            // Tab order fixes the page indices used everywhere else: 0 is drafts and 1 is works,
            // matching the currentItem checks in the observers and the position test in
            // onPageSelected.
            addTab(newTab().setText("草稿"))
            addTab(newTab().setText("作品"))
            // Tab selection moves the pager, and pageChangeListener moves the tab indicator back,
            // so swiping and tapping stay in sync.
            addOnTabSelectedListener(tabSelectedListener)
        }

        // Two pages, one for each tab.
        val adapter = MyViewPagerAdapter(2, false)
        mDatabind.viewPager.apply {
            setAdapter(adapter)
            addOnPageChangeListener(pageChangeListener)
        }

        mDatabind.draftRecycler.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mDatabind.worksRecycler.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        draftAdapter = ListVideoAdapter()
        worksAdapter = ListVideoAdapter()
        mDatabind.draftRecycler.adapter = draftAdapter
        mDatabind.worksRecycler.adapter = worksAdapter

        // The count is written only when the works page is showing, so a reload of the hidden list
        // cannot overwrite it; for example, with drafts visible at 3 items, a works reload of 5
        // leaves the count at 3 and only refreshes the adapter.
        appViewModel.worksLiveData.observe(activity, Observer { list ->
            if (mDatabind.viewPager.currentItem == 1) {
                mDatabind.count = list.size
            }
            worksAdapter?.setData(list)
        })

        // Same rule for drafts: the count changes only while page 0 is visible, but the adapter is
        // always refreshed.
        appViewModel.draftLiveData.observe(activity, Observer { list ->
            if (mDatabind.viewPager.currentItem == 0) {
                mDatabind.count = list.size
            }

            draftAdapter?.setData(list)
        })

        // The popup is anchored on the pager rather than on anchorView; the boolean passed is true
        // for the draft menu and false for the works menu.
        draftAdapter?.setMenuOnClickListener(object : ListVideoAdapter.MenuClickListener {

            override fun onMenuClick(data: VideoMediaData, anchorView: View) {
                DialogHelper.showPopupMenu(mDatabind.viewPager, true, DraftMenuCallback(activity, data))
            }
        })

        worksAdapter?.setMenuOnClickListener(object : ListVideoAdapter.MenuClickListener {

            override fun onMenuClick(data: VideoMediaData, anchorView: View) {
                DialogHelper.showPopupMenu(mDatabind.viewPager, false, WorksMenuCallback(activity, data))
            }
        })

        // On success the draft list is reloaded to show the new name; on failure only a toast
        // appears and the list is left as it was.
        viewModel.renameLiveData.observe(activity, Observer { success ->
            if (success) {
                appViewModel.loadDrafts()
            } else {
                Toast.makeText(applicationContext, "重命名失败", Toast.LENGTH_SHORT).show()
            }
        })

        viewModel.copyLiveData.observe(activity, Observer { success ->
            if (success) {
                appViewModel.loadDrafts()
            } else {
                Toast.makeText(applicationContext, "复制草稿失败", Toast.LENGTH_SHORT).show()
            }
        })

        // The emitted value is ignored, so drafts are reloaded after every delete result, whether
        // or not it succeeded.
        viewModel.deleteLiveData.observe(activity, Observer {
            appViewModel.loadDrafts()
        })

        // Lists load only when every storage permission is already granted. Otherwise the
        // permission layout stays visible until onPermissionsGranted sees a full grant.
        postDelayed({
            if (DOPermissions.getInstance().hasPermissions(activity, *StoragePermissions.PERMISSIONS)) {
                appViewModel.loadWorks()
                appViewModel.loadDrafts()
                mDatabind.permissionLayout.visibility = View.GONE
            } else {
                mDatabind.permissionLayout.visibility = View.VISIBLE
            }
        }, 500)

        // Handles the intent that created the activity; onNewIntent repeats this for intents
        // delivered later.
        handleLaunchIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops appViewModel's auto refresh once this screen is destroyed.
        appViewModel.setAutoRefresh(false)
    }

    /**
     * Does nothing when AdPrefs reports ad-free. Otherwise the dialog appears when the prompt is
     * allowed and the saved day is either 0 or earlier than today. Because "remind later" saves
     * today's number, the dialog stays hidden for the rest of that day and can return on the next:
     * a saved value equal to today fails the greater-than test.
     */
    private fun checkAndShowPrompt() {
        if (AdPrefs.isAdFree(applicationContext)) {
            return
        }
        val lastSavedDate = AdPrefs.getSavedDate(applicationContext)
        val currentDate = Date(System.currentTimeMillis())
        val formattedDate = dateFormat.format(currentDate)
        // Show the prompt when allowed and no later date has been saved (dates compared as yyyyMMdd numbers)
        val shouldShow = (AdPrefs.isPromptAllowed(applicationContext)
                && (lastSavedDate == 0L || formattedDate.toLong() > lastSavedDate))
        if (shouldShow) {
            val dialog = AgreementDialog(this, object : AgreementDialog.Listener {
                override fun onAgree() {
                    // Agree and accept both record agreement as true, while the toggle records
                    // whatever the checkbox shows.
                    AdPrefs.setPromptAgreed(applicationContext, true)
                }

                override fun onRemindLater() {
                    val currentTime = Date(System.currentTimeMillis())
                    val dateString = dateFormat.format(currentTime)
                    AdPrefs.saveDate(applicationContext, dateString.toLong())
                }

                override fun onAccept() {
                    AdPrefs.setPromptAgreed(applicationContext, true)
                }

                override fun onToggle(isChecked: Boolean) {
                    AdPrefs.setPromptAgreed(applicationContext, isChecked)
                }
            })
            dialog.show()
        } else {
            // When the dialog is not shown, the prompt-enabled flag is set to true.
            AdPrefs.setPromptEnabled(applicationContext, true)
        }
    }

    /**
     * The in-activity splash card takes priority; the click-eye view is only a fallback, and if
     * neither is available nothing is shown.
     */
    private fun showSplashCard() {
        if (SplashCardManager.getInstance().canShowInnerActivityCard()) {
            SplashCardManager.getInstance().showInnerActivitySplashCard(this)
        } else if (SplashClickEyeManager.getInstance().isSupportSplashClickEye) {
            val contentView = findViewById<ViewGroup>(android.R.id.content)
            SplashClickEyeUtils.showSplashClickEyeData(contentView)
        }
    }

    /**
     * Logs a separate event for drafts and works, then opens an edit dialog prefilled with
     * fileName, which must be non-null. An empty name shows a toast and leaves the dialog open.
     * Drafts are renamed through viewModel, with the outcome arriving on renameLiveData. Works are
     * renamed on disk here.
     */
    private fun startRename(isDraft: Boolean, data: VideoMediaData) {
        val activity = this
        if (isDraft) {
            UMPostUtils.onEvent(applicationContext, "draft_rename")
        } else {
            UMPostUtils.onEvent(applicationContext, "works_rename")
        }
        DialogHelper.showEditDialog(activity, data.fileName!!,
            object : DialogHelper.EditListener {
                override fun onConfirm(newName: String) {
                    if (newName.isEmpty()) {
                        Toast.makeText(activity.applicationContext, "文件名不能为空", Toast.LENGTH_SHORT).show()
                        return
                    }

                    if (isDraft) {
                        viewModel.renameDraft(data, newName)
                        DialogHelper.dismissDialog()
                    } else {
                        val path = data.path!!
                        // The extension is the text after the last dot; for example,
                        // ".../clip.final.mp4" gives "mp4".
                        val type = path.split(".")[path.split(".").size - 1]
                        // The renamed file is placed in the save directory, whatever directory it
                        // was in before. No separator is inserted, so the path depends on
                        // getSaveDir ending with one.
                        val newPath = FileManager.getSaveDir() + newName + "." + type
                        // A name that is already taken is rejected before any rename is attempted,
                        // and the dialog stays open so the user can try another name.
                        if (File(newPath).exists()) {
                            Toast.makeText(activity.applicationContext, "文件名已存在", Toast.LENGTH_SHORT).show()
                            return
                        }

                        // The dialog closes on both outcomes, but only a successful rename reloads
                        // the works list.
                        if (FileManager.renameFile(applicationContext, path, newPath)) {
                            DialogHelper.dismissDialog()
                            appViewModel.loadWorks()
                        } else {
                            DialogHelper.dismissDialog()
                            Toast.makeText(activity.applicationContext, "重命名失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onCancel() {
                    DialogHelper.dismissDialog()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // The resume call here and the pause call in onPause are reported as a pair for each
        // visible period.
        UMPostUtils.onActivityResume(this)
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

    /**
     * Acts only when the "isSplash" extra is true; a null intent counts as false. When the
     * full-screen video switch is on, the prompt is deferred until the video closes or fails, and
     * the splash card is skipped. Otherwise the prompt and the splash card are shown at once. Any
     * exception is caught and printed, so it cannot escape initViews or onNewIntent.
     */
    private fun handleLaunchIntent(intent: Intent?) {
        try {
            val isSplash = intent?.getBooleanExtra("isSplash", false) ?: false
            if (isSplash) {
                val isFullVideoEnabled = KGSManager.getKGStatus(
                    KGSManager.FULLSCREEN_VIDEO,
                    applicationContext
                )
                if (isFullVideoEnabled) {
                    showFullVideoAd()
                } else {
                    checkAndShowPrompt()
                    showSplashCard()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showFullVideoAd() {
        fullVideoAd = TT_FullVideo()
        if (fullVideoAd != null) {
            // The listener reports show, click and skip as events. Both close and error lead to
            // checkAndShowPrompt, so the prompt still appears when the video cannot load.
            fullVideoAd!!.LoadTTFullVideo(this, "YOUR_TT_APP_ID", "YOUR_TT_FULL_VIDEO_CODE_ID", 1, false,
                1, object : FullVideo_API_TT.TTFullVideoListener {
                    override fun onSkippedVideo() {
                        UMPostUtils.onEvent(applicationContext, "main_chaping_skip")
                    }

                    override fun onVideoComplete() {}

                    override fun onObVideoBarClick() {
                        UMPostUtils.onEvent(applicationContext, "main_chaping_click")
                    }

                    override fun onObShow() {
                        UMPostUtils.onEvent(applicationContext, "main_chaping_show")
                    }

                    override fun onObClose() {
                        // Releases the video instance before the prompt is considered.
                        if (fullVideoAd != null) {
                            fullVideoAd!!.onDestroy()
                        }
                        checkAndShowPrompt()
                    }

                    override fun onError(code: Int, message: String) {
                        UMPostUtils.onEvent(applicationContext, "main_chaping_pullfailed")
                        Log.e("MainInteractionError", message + "--" + code)
                        checkAndShowPrompt()
                    }
                })
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Calls super first, then hands the result to DOPermissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        DOPermissions.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * Acts only when the full storage permission set is held; a partial grant leaves the
     * permission layout visible and loads nothing.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (DOPermissions.getInstance().hasPermissions(this, *StoragePermissions.PERMISSIONS)) {
            mDatabind.permissionLayout.visibility = View.GONE
            val dir = FileManager.getSaveDir()
            // Creates the save directory before the works list loads, so the first load after a
            // grant has a directory to read.
            FileManager.ensureDirectory(dir)
            appViewModel.loadWorks()
            appViewModel.loadDrafts()
        }
    }

    inner class MenuActions {

        fun onAddClick(v: View) {
            // Without storage permissions the picker is not opened. Permissions are requested with
            // code 111, and the result is routed through onRequestPermissionsResult to
            // onPermissionsDenied or onPermissionsGranted.
            if (!DOPermissions.getInstance().hasPermissions(this@MainActivity, *StoragePermissions.PERMISSIONS)) {
                requestPermissions(v)
                return
            }

            UMPostUtils.onEvent(applicationContext, "fp_add_click")
            val config = MediaSelectConfig()
            // Single video selection; the result is delivered to VideoSelectCallback.
            config.setMultiSelect(false)
            config.setVideoEnabled(true)
            config.setMediaFilter(MediaFilters.createFilter())
            config.setCallback(VideoSelectCallback(this@MainActivity))
            MediaSelector.instance.launch(this@MainActivity, config)
        }

        fun requestPermissions(v: View) {
            DOPermissions.getInstance().requestPermissions(this@MainActivity, "需要授权必要权限", 111, *PermissionList.permissions)
        }

        fun onSettingsClick(v: View) {
            UMPostUtils.onEvent(applicationContext, "fp_settings_click")
            val intent = Intent(applicationContext, SettingActivity::class.java)
            startActivity(intent)
        }

        /**
         * Collects the selected paths in the order given and passes them to AddSubtitleActivity
         * under "video_path". An empty result still starts that activity, with an empty list. A
         * cancelled picker does nothing.
         */
        inner class VideoSelectCallback internal constructor(private val activity: MainActivity) : SelectResultListener {

            override fun onResult(files: ArrayList<MediaData>) {
                val intent = Intent(activity.applicationContext, AddSubtitleActivity::class.java)
                val paths = ArrayList<String>()
                for (data in files) {
                    paths.add(data.path)
                }
                intent.putStringArrayListExtra("video_path", paths)
                activity.startActivity(intent)
            }

            override fun onCancel() {
            }
        }
    }

    /**
     * A nested class that is not inner, so it holds the activity explicitly; being inside
     * MainActivity, it can still call the private startRename. Share does nothing for drafts.
     */
    class DraftMenuCallback internal constructor(private val activity: MainActivity, private val data: VideoMediaData) : DialogHelper.MenuListener {

        override fun onRename() {
            activity.startRename(true, data)
        }

        override fun onCopy() {
            UMPostUtils.onEvent(activity.applicationContext, "draft_copy")
            activity.viewModel.copyDraft(data)
        }

        override fun onShare() {
        }

        /**
         * Deletion happens only after confirmation. It runs through viewModel.deleteDraft, and the
         * list reloads through the deleteLiveData observer.
         */
        override fun onDelete() {
            UMPostUtils.onEvent(activity.applicationContext, "draft_delete")
            DialogHelper.showConfirmDialog(activity, true,
                activity.getString(R.string.delete), activity.getString(R.string.draft_delete),
                DraftDeleteCallback(activity, data))
        }

        class DraftDeleteCallback internal constructor(private val activity: MainActivity, private val data: VideoMediaData) : DialogHelper.ConfirmListener {

            override fun onConfirm() {
                activity.viewModel.deleteDraft(data)
            }

            override fun onCancel() {
            }
        }
    }

    /**
     * For finished videos, copy does nothing, share hands the file path to ShareHelper, and rename
     * and delete act on the file itself.
     */
    class WorksMenuCallback internal constructor(private val activity: MainActivity, private val data: VideoMediaData) : DialogHelper.MenuListener {

        override fun onRename() {
            activity.startRename(false, data)
        }

        override fun onCopy() {
        }

        override fun onShare() {
            UMPostUtils.onEvent(activity.applicationContext, "works_share")
            ShareHelper.shareFile(activity, data.path!!)
        }

        override fun onDelete() {
            UMPostUtils.onEvent(activity.applicationContext, "works_delete")
            DialogHelper.showConfirmDialog(activity, true,
                activity.getString(R.string.delete), activity.getString(R.string.video_delete),
                WorksDeleteCallback(activity, data))
        }

        class WorksDeleteCallback internal constructor(private val activity: MainActivity, private val data: VideoMediaData) : DialogHelper.ConfirmListener {

            override fun onConfirm() {
                // The result of deleteFile is not checked; the works list is reloaded either way,
                // so the list shows whatever remains on disk.
                FileManager.deleteFile(activity.applicationContext, data.path!!)
                activity.appViewModel.loadWorks()
            }

            override fun onCancel() {
            }
        }
    }

    private val tabSelectedListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab) {
            // Pager positions match tab positions one to one.
            mDatabind.viewPager.currentItem = tab.position
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            // Moves the tab indicator to the new page, completing the two-way sync with
            // tabSelectedListener.
            mDatabind.tabLayout.setScrollPosition(position, 0f, true, true)
            // The count is taken from the new page's adapter, so switching pages shows that list's
            // size at once without waiting for a reload.
            mDatabind.count =
                if (position == 0) draftAdapter!!.itemCount else worksAdapter!!.itemCount
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An intent delivered to this existing instance runs the launch handling again, so the
        // splash flow can repeat without recreating the screen.
        handleLaunchIntent(intent)
    }
}
