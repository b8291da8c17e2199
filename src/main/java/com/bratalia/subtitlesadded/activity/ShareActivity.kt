/*
 * Result screen for a saved video. initViews takes the path from the video_path extra, puts the
 * path, size text and bare file name into ShareViewModel, and asks the media scanner to index the
 * file. The layout is data-bound to that ViewModel and to ShareActions, whose handlers read the
 * same LiveData to play, share or rename the video. Renaming goes through RenameCallback, which
 * moves the file into the save directory. On success it writes the new path and name back into the
 * ViewModel, so the bound views refresh.
 */
package com.bratalia.subtitlesadded.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.dalnolin.mediakit.util.DialogHelper
import com.dalnolin.mediakit.util.FileManager
import com.dalnolin.mediakit.util.FileSizeUtil
import com.dalnolin.mediakit.util.ShareHelper
import com.dotools.umlibrary.UMPostUtils
import com.misilerj.mslapp.R
import com.bratalia.subtitlesadded.base.AppBaseMVVMActivity
import com.bratalia.subtitlesadded.databinding.ActivityShareBinding
import com.bratalia.subtitlesadded.viewmodel.ShareViewModel
import java.io.File

class ShareActivity : AppBaseMVVMActivity<ShareViewModel, ActivityShareBinding>() {

    override fun getLayoutId(): Int = R.layout.activity_share

    @SuppressLint("SetTextI18n")
    override fun initViews() {
        UMPostUtils.onEvent(applicationContext, "save_show")
        // 绑定ViewModel
        getBinding().setViewModel(getViewModel())
        // 绑定点击事件处理器
        getBinding().setClick(ShareActions())

        // 获取Intent中的数据
        val videoPath = intent.getStringExtra("video_path") ?: run {
            // 如果没有传入视频路径，直接结束
            finish()
            return
        }

        getViewModel().getVideoPath().value = videoPath
        // 文件大小
        getViewModel().getFileSize().value = "大小:" + FileSizeUtil.getFileSizeText(videoPath)
        // 获取文件名(去掉扩展名)
        val fileName = videoPath.split("/")
        // The display name is the last path segment minus its final four characters. This assumes
        // a dot plus a three-letter extension, e.g. /a/b/clip.mp4 gives clip.mp4 and then clip.
        val name = fileName[fileName.size - 1]
        val realName = name.substring(0, name.length - 4)
        getViewModel().getFileName().value = realName

        FileManager.scanMedia(applicationContext, videoPath)
    }

    override fun onDestroy() {
        super.onDestroy()
        getBindingHolder().release()
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }

    /**
     * 按钮点击事件处理类
     */
    inner class ShareActions {

        // 返回按钮
        fun onBackClicked(view: View) {
            onBackPressed()
        }

        // 播放按钮
        fun onPlayClicked(view: View) {
            val videoPath = getViewModel().getVideoPath().value
            val intent = Intent(applicationContext, VideoPlayActivity::class.java)
            // The !! relies on initViews having set the path; initViews finishes the activity when
            // the extra is missing.
            intent.putExtra("video_path", videoPath!!)
            startActivity(intent)
        }

        // 重命名按钮
        fun onRenameClicked(view: View) {
            UMPostUtils.onEvent(applicationContext, "save_rename_click")
            val currentName = getViewModel().getFileName().value
            val activity = this@ShareActivity
            /* 弹窗 */
            DialogHelper.showEditDialog(
                activity,
                currentName!!,
                RenameCallback(activity)
            )
        }

        // 分享按钮
        fun onShareClicked(view: View) {
            UMPostUtils.onEvent(applicationContext, "save_share_click")
            val videoPath = getViewModel().getVideoPath().value
            ShareHelper.shareFile(this@ShareActivity, videoPath!!)
        }

        /**
         * 重命名回调处理
         */
        inner class RenameCallback(private val activity: ShareActivity) : DialogHelper.EditListener {
            /**
             * The dialog stays open on empty input, a name clash or a failed rename; it is
             * dismissed only after a successful rename.
             */
            override fun onConfirm(value: String) {
                if (value.isNotEmpty()) {
                    // 原路径
                    val oldPath = activity.getViewModel().getVideoPath().value!!
                    // 新路径
                    val suffix = oldPath.split(".")[oldPath.split(".").size - 1]
                    val newPath = FileManager.getSaveDir() + value + "." + suffix

                    // 名称已存在
                    val newFile = File(newPath)
                    // Refusing an existing target keeps another video from being overwritten, and
                    // the user can type a different name.
                    if (newFile.exists()) {
                        Toast.makeText(activity.applicationContext, "名称已存在", Toast.LENGTH_SHORT).show()
                        return
                    }

                    // 调用重命名工具
                    val success = FileManager.renameFile(activity.applicationContext, oldPath, newPath)
                    if (success) {
                        // 更新UI显示
                        activity.getViewModel().getVideoPath().value = newPath
                        activity.getViewModel().getFileName().value = value
                        DialogHelper.dismissDialog()
                    } else {
                        Toast.makeText(activity.applicationContext, "重命名失败", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(activity.applicationContext, "请输入名称", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onCancel() {
                DialogHelper.dismissDialog()
            }
        }
    }
}
