package com.bratalia.subtitlesadded.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bratalia.subtitlesadded.activity.AddSubtitleActivity;
import com.bratalia.subtitlesadded.view.sub.SubPanelView;
import com.bratalia.subtitlesadded.view.sub.SubViewGroup;
import com.bratalia.subtitlesadded.viewmodel.AddSubViewModel;
import com.dalnolin.mediakit.render.gl.GlMergeVideoView;
import com.dalnolin.mediakit.util.TimeUtil;
import com.misilerj.mslapp.R;

/** Binding of layout activity_add_sub. */
public class ActivityAddSubBinding extends BaseBinding {
    public final Toolbar toolbar;
    public final TextView exportButton;
    public final FrameLayout videoFrame;
    public final GlMergeVideoView editGlVideoView;
    public final SubViewGroup subContainer;
    public final TextView playButton;
    public final TextView currentTime;
    public final TextView totalTime;
    public final SubPanelView subPanel;

    private ActivityAddSubBinding(View root) {
        toolbar = root.findViewById(R.id.toolbar);
        exportButton = root.findViewById(R.id.exportButton);
        videoFrame = root.findViewById(R.id.videoFrame);
        editGlVideoView = root.findViewById(R.id.editGlVideoView);
        subContainer = root.findViewById(R.id.subContainer);
        playButton = root.findViewById(R.id.playButton);
        currentTime = root.findViewById(R.id.currentTime);
        totalTime = root.findViewById(R.id.totalTime);
        subPanel = root.findViewById(R.id.subPanel);
    }

    public static ActivityAddSubBinding bind(View root) {
        return new ActivityAddSubBinding(root);
    }

    public void setViewModel(AddSubViewModel viewModel) {
        observe(viewModel.getPlayingState(), playing ->
                playButton.setText(Boolean.TRUE.equals(playing) ? R.string.editor_pause : R.string.editor_play));
        observe(viewModel.getCurrentPosition(), ms -> currentTime.setText(TimeUtil.Companion.formatDuration(ms)));
        observe(viewModel.getTotalDuration(), ms -> totalTime.setText(TimeUtil.Companion.formatDuration(ms)));
    }

    public void setClickHandlers(AddSubtitleActivity.ClickHandlers clickHandlers) {
        playButton.setOnClickListener(clickHandlers::togglePlayback);
        exportButton.setOnClickListener(clickHandlers::exportVideo);
        videoFrame.setOnClickListener(clickHandlers::onEmptyClick);
    }
}
