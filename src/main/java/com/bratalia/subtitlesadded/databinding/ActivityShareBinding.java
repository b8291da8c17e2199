package com.bratalia.subtitlesadded.databinding;

import android.view.View;
import android.widget.TextView;

import com.bratalia.subtitlesadded.activity.ShareActivity;
import com.bratalia.subtitlesadded.viewmodel.ShareViewModel;
import com.misilerj.mslapp.R;

/** Binding of layout activity_share. */
public class ActivityShareBinding extends BaseBinding {
    public final TextView back;
    public final TextView play;
    public final TextView rename;
    public final TextView share;
    public final TextView fileName;
    public final TextView fileSize;

    private ActivityShareBinding(View root) {
        back = root.findViewById(R.id.back);
        play = root.findViewById(R.id.play);
        rename = root.findViewById(R.id.rename);
        share = root.findViewById(R.id.share);
        fileName = root.findViewById(R.id.file_name);
        fileSize = root.findViewById(R.id.file_size);
    }

    public static ActivityShareBinding bind(View root) {
        return new ActivityShareBinding(root);
    }

    public void setViewModel(ShareViewModel viewModel) {
        observe(viewModel.getFileName(), fileName::setText);
        observe(viewModel.getFileSize(), fileSize::setText);
    }

    public void setClick(ShareActivity.ShareActions click) {
        back.setOnClickListener(click::onBackClicked);
        play.setOnClickListener(click::onPlayClicked);
        rename.setOnClickListener(click::onRenameClicked);
        share.setOnClickListener(click::onShareClicked);
    }
}
