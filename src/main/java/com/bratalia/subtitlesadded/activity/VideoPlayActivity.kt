package com.bratalia.subtitlesadded.activity

import android.widget.MediaController
import android.widget.VideoView
import com.bratalia.base.BaseActivity
import com.misilerj.mslapp.R

/** Plays the video at the "video_path" extra, with media controls. */
class VideoPlayActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_video_play

    override fun initViews() {
        val videoView = findViewById<VideoView>(R.id.video_view)
        videoView.setMediaController(MediaController(this))
        videoView.setVideoPath(intent.getStringExtra("video_path"))
        videoView.start()
    }
}
