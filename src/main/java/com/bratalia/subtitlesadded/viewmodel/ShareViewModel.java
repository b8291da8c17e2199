/*
 * Holds the share screen's video path, file size and file name as strings. Each getter returns the
 * MutableLiveData itself, so callers both set and observe through it.
 */
package com.bratalia.subtitlesadded.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.bratalia.base.BaseViewModel;

public class ShareViewModel extends BaseViewModel {
    private final MutableLiveData<String> videoPath = new MutableLiveData<>();
    private final MutableLiveData<String> fileSize = new MutableLiveData<>();
    private final MutableLiveData<String> fileName = new MutableLiveData<>();

    public MutableLiveData<String> getVideoPath() {
        return videoPath;
    }

    public MutableLiveData<String> getFileSize() {
        return fileSize;
    }

    public MutableLiveData<String> getFileName() {
        return fileName;
    }
}
