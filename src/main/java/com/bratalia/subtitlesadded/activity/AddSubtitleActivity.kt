/*
 * Subtitle editor screen: it loads the intent's video paths into an editing video view and a view
 * model, lets the user place subtitles on a panel, then renders the result to a new file. Toggling
 * playback drives a 16 ms polling loop that pushes the player position to the view model and the
 * panel while playingState is true. Export checks the subtitles, shows a cancellable progress
 * dialog, registers a render listener and calls MediaKit.setFilter; when rendering completes, the
 * project is saved and ShareActivity opens. Leaving goes through a confirm dialog that saves
 * before finishing, and onDestroy cancels any render.
 */
package com.bratalia.subtitlesadded.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.Toast
import com.dalnolin.mediakit.MediaKit
import com.dalnolin.mediakit.progress.VideoProgressController
import com.dalnolin.mediakit.render.filter.GlFilterListener
import com.dalnolin.mediakit.util.DialogHelper
import com.dalnolin.mediakit.util.FileManager
import com.dalnolin.mediakit.util.VideoInfoFactory
import com.dotools.umlibrary.UMPostUtils
import com.misilerj.mslapp.R
import com.bratalia.subtitlesadded.base.AppBaseMVVMActivity
import com.bratalia.subtitlesadded.databinding.ActivityAddSubBinding
import com.bratalia.subtitlesadded.viewmodel.AddSubViewModel
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.UUID

class AddSubtitleActivity : AppBaseMVVMActivity<AddSubViewModel, ActivityAddSubBinding>() {

    /**
     * Parsed from the video_uuid extra. When it is set, the saved project is loaded after the
     * videos; saveProject passes it on as it is, with null for a new project.
     */
    private var videoUuid: UUID? = null

    private val positionUpdater = object : Runnable {
        override fun run() {
            val pos = binding.editGlVideoView.currentPosition
            viewModel.setCurrentPosition(pos)
            binding.subPanel.setVideoCurrentTime(pos)
            // The loop stops itself once playingState turns false. The value must be non-null
            // here, which startPlayback ensures: the posted run happens after its setValue(true)
            // on the same thread.
            if (viewModel.playingState.value!!) {
                postDelayed(this, 16)
            }
        }

    }

    private fun pausePlayback() {
        // With no media loaded this is a no-op, and playingState keeps its value.
        if (binding.editGlVideoView.mediaItemCount > 0) {
            removeCallbacks(positionUpdater)
            binding.editGlVideoView.pause()
            viewModel.playingState.setValue(false)
        }

    }

    private fun startPlayback() {
        // Guarding on isPlaying keeps a second updater loop from being posted.
        if (!binding.editGlVideoView.isPlaying) {
            binding.editGlVideoView.start()
            post(positionUpdater)
            viewModel.playingState.setValue(true)
        }
    }

    private fun saveProject() {
        val coverPath = binding.subPanel.path
        // Without a panel path, nothing is saved and no message is shown.
        if (coverPath != null) {
            viewModel.saveProject(
                videoUuid,
                coverPath,
                binding.subPanel.listSubViewParams
            )
        }
    }

    override fun getLayoutId(): Int {
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return R.layout.activity_add_sub
    }

    public override fun initViews() {
        val paths = intent.getStringArrayListExtra("video_path")
        // Without a video only the exit dialog shows; nothing else is set up.
        if (paths == null || paths.isEmpty()) {
            Toast.makeText(applicationContext, "加载视频出错了", Toast.LENGTH_SHORT).show()
            onBackPressed()
            return
        }
        DialogHelper.showProgressMessage(this, "视频正在加载中...")
        binding.toolbar
            .setNavigationOnClickListener { onBackPressed() }
        binding.setClickHandlers(ClickHandlers())
        binding.setViewModel(viewModel)
        binding.editGlVideoView.let {
            it.setVolume(1.0f)
            // playingState mirrors the view's isPlaying, which also decides whether the updater
            // loop keeps running.
            it.setOnCompletionListener { view ->
                viewModel.playingState.setValue(view.isPlaying)
            }
            it.setOnErrorListener { _, _ ->
                Toast.makeText(applicationContext, "加载视频出错了", Toast.LENGTH_SHORT).show()
                // The exit dialog appears 1 s after the error toast.
                it.postDelayed(
                    {
                        onBackPressed()
                    }, 1000
                )
            }
        }
        binding.subPanel
            .apply {
                setSubViewGroup(binding.subContainer)
            }
        // The panel is reconfigured each time the view model publishes a new config list.
        viewModel.configs.observe(this) { editVideoInfoList ->
            binding.subPanel
                .apply {
                    setConfig(editVideoInfoList)
                }
        }
        // A malformed string makes UUID.fromString throw IllegalArgumentException.
        intent.getStringExtra("video_uuid")?.let { uuidString ->
            videoUuid = UUID.fromString(uuidString)
        }
        // Videos are added 1 s later, and the loading dialog stays up until addVideoWithPaths
        // dismisses it.
        postDelayed({ addVideoWithPaths(paths) }, 1000)

    }

    private fun addVideoWithPaths(paths: ArrayList<String>?) {
        if (paths != null && paths.isNotEmpty()) {
            for (i in paths.indices) {
                // Each path becomes one video info on the view, added to the view model in path
                // order.
                VideoInfoFactory.createVideoInfo(
                    binding.editGlVideoView,
                    paths[i], 0f
                ).let {
                    viewModel.addVideoInfo(it)
                }
            }
            viewModel.let {
                // Duration and position are read only after all the videos have been added.
                it.setTotalDuration(binding.editGlVideoView.duration)
                it.setCurrentPosition(binding.editGlVideoView.currentPosition)
            }
            binding.subPanel
                .apply {
                    // The panel uses the first path and the size reported for track id "0".
                    setVideo(
                        paths[0],
                        binding.editGlVideoView.getWidth("0"),
                        binding.editGlVideoView.getHeight("0"),
                        binding.editGlVideoView.duration
                    )
                    setVideoProgressSeekListener(SeekListener())
                }
            // The saved project is loaded only after the videos and the panel are set up.
            if (this.videoUuid != null) {
                viewModel.loadProject(this.videoUuid!!)
            }
            DialogHelper.dismissDialog()
        }
    }

    inner class ClickHandlers {

        fun togglePlayback(view: View) {
            if (binding.editGlVideoView.isPlaying) {
                pausePlayback()
            } else {
                startPlayback()
            }
        }

        fun exportVideo(view: View) {
            UMPostUtils.onEvent(applicationContext,"edit_export_click")
            // File names have one-second resolution, so two exports within the same second share a
            // file path.
            val time = SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(Calendar.getInstance().time)
            FileManager.ensureDirectory(FileManager.getSaveDir())
            // Plain concatenation, so getSaveDir() must end with a separator.
            val path = FileManager.getSaveDir() + time + ".mp4"
            Log.e("TextItemConfig", "outPath=$path")
            // When checkSubtitles rejects the panel's text items, only a toast is shown and
            // nothing is rendered.
            if (viewModel.checkSubtitles(0, binding.subPanel.listTextItem)) {
                pausePlayback()
                // The dialog's cancel button runs onCancelExport, and the returned ProgressBar is
                // the one the render listener updates.
                DialogHelper.showProgressDialog(
                    this@AddSubtitleActivity,
                    true,
                    resources.getString(R.string.exporting)
                ) { view ->
                    onCancelExport(path, view)
                }.let { bar ->
                    MediaKit.instance(this@AddSubtitleActivity.applicationContext)
                        .addRenderListener(
                            ExportRenderListener(
                                bar,
                                this@AddSubtitleActivity,
                                path
                            )
                        )
                    // The listener is registered before setFilter is called, so it is in place for
                    // this render.
                    MediaKit.instance(this@AddSubtitleActivity.applicationContext)
                        .setFilter(viewModel.filterConfig(), path)
                }
            } else {
                Toast.makeText(applicationContext, "字幕保存失败", Toast.LENGTH_SHORT).show()
            }
        }

        private fun onCancelExport(path: String, view: View) {
            // Disabling the button blocks a second cancel; the partial output file is then
            // deleted.
            view.isEnabled = false
            MediaKit.instance(this@AddSubtitleActivity.applicationContext)
                .cancel()
            FileManager.deleteFile(applicationContext, path)
            DialogHelper.dismissDialog()
        }

        fun onEmptyClick(view: View) {
        }

        inner class ExportRenderListener(
            private val bar: ProgressBar,
            private val activity: AddSubtitleActivity,
            private val path: String
        ) : GlFilterListener {
            override fun onProgress(progress: Double) {
                // Progress is a fraction scaled to a percentage and truncated, so 0.456 becomes
                // 45.
                bar.progress = (progress * 100.0).toInt()
            }

            override fun onCanceled() {
                // Cancel and failure callbacks move to the UI thread before touching listeners and
                // dialogs.
                activity.runOnUiThread {
                    MediaKit.instance(activity.applicationContext)
                        .clearRenderListeners()
                    DialogHelper.dismissDialog()
                }
            }

            override fun onFailed(exception: Exception?) {
                activity.runOnUiThread {
                    Toast.makeText(applicationContext, "字幕保存失败", Toast.LENGTH_SHORT).show()
                    MediaKit.instance(activity.applicationContext)
                        .clearRenderListeners()
                    DialogHelper.dismissDialog()
                }
            }

            override fun onCompleted() {
                // The project is saved first. After 1 s the helper is released, the listeners are
                // cleared, and ShareActivity opens with the output path before this screen
                // finishes.
                activity.saveProject()
                activity.postDelayed(
                    {
                        activity.progressHelper.release()
                        MediaKit.instance(activity.applicationContext)
                            .clearRenderListeners()
                        DialogHelper.dismissDialog()
                        val intent = Intent(applicationContext, ShareActivity::class.java)
                        intent.putExtra("video_path", path)
                        activity.startActivity(intent)
                        activity.finish()
                    }, 1000
                )
            }

        }
    }

    private inner class SeekListener : VideoProgressController.VideoProgressSeekListener {
        override fun onSeeking(progress: Long) {
            // Dragging only pauses playback and updates the model and the panel; the player itself
            // seeks in onSeekTo, and playback is not resumed.
            pausePlayback()
            viewModel.setCurrentPosition(progress)
            binding.subPanel.updateVisibility(progress)
        }

        override fun onSeekTo(position: Long) {
            viewModel.setCurrentPosition(position)
            binding.editGlVideoView.seekTo(position)
            binding.subPanel.updateVisibility(position)
        }
    }


    override fun onBackPressed() {
        // Back never finishes directly: confirming saves the project and finishes 800 ms later,
        // while cancelling leaves the editor open.
        DialogHelper.showConfirmDialog(
            this@AddSubtitleActivity, false, "退出", "确认退出编辑吗?",
            object : DialogHelper.ConfirmListener {
                override fun onConfirm() {
                    saveProject()
                    postDelayed({
                        progressHelper.release()
                        finish()
                    }, 800)
                }

                override fun onCancel() {

                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // cancel and clearRenderListeners stop a running export and drop its listener, which holds
        // a reference to this activity.
        binding.editGlVideoView.clearMediaSource()
        MediaKit.instance(applicationContext).let {
            it.cancel()
            it.clearRenderListeners()
        }
        VideoInfoFactory.resetIndex()
    }

    override fun onPause() {
        super.onPause()
        UMPostUtils.onActivityPause(this)
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }

    override fun onStart() {
        super.onStart()
        binding.editGlVideoView.onStart()
        // playingState is resynced with the view after the view's onStart.
        viewModel.playingState.setValue(binding.editGlVideoView.isPlaying)
    }

    override fun onStop() {
        super.onStop()
        // Pausing first also removes the pending updater before the view stops.
        pausePlayback()
        binding.editGlVideoView.onStop()
    }
}
