/*
 * Loads the works list from the save folder's files and the drafts list from the database into two
 * LiveData lists. Either load sets autoRefresh. From then on, each list reloads whenever it goes
 * from no active observers to one, until setAutoRefresh(false).
 */
package com.bratalia.subtitlesadded.viewmodel

import androidx.lifecycle.MutableLiveData
import com.bratalia.base.BaseViewModel
import com.bratalia.subtitlesadded.bean.VideoMediaData
import com.bratalia.subtitlesadded.model.DBRepository
import com.dalnolin.mediakit.util.FileManager
import java.io.File

/**
 * One for the whole app, kept by the application (AppBaseMVVMActivity.getAppViewModel()): the
 * works and drafts lists. Loading a list turns auto refresh on; while it is on, each list loads
 * again whenever it gets an active observer, so a screen coming back to the front sees what
 * changed meanwhile.
 */
class AppViewModel : BaseViewModel() {
    /**
     * False until the first load, so an observer arriving earlier triggers no load.
     */
    private var autoRefresh = false

    val worksLiveData = RefreshingLiveData { loadWorks() }
    val draftLiveData = RefreshingLiveData { loadDrafts() }

    /** The videos in the save folder, newest first. */
    fun loadWorks() {
        autoRefresh = true
        // A missing or unreadable folder gives null from listFiles and therefore an empty list.
        // Only plain files are listed.
        worksLiveData.value = (File(FileManager.getSaveDir()).listFiles() ?: emptyArray())
            .filter { it.isFile }
            .sortedByDescending { it.lastModified() }
            .map { VideoMediaData(it.nameWithoutExtension, it.path, null) }
    }

    /** The drafts, newest first. */
    fun loadDrafts() {
        autoRefresh = true
        draftLiveData.value = DBRepository.listDrafts()
    }

    fun setAutoRefresh(on: Boolean) {
        autoRefresh = on
    }

    /**
     * An inner class so onActive can read the view model's autoRefresh.
     */
    inner class RefreshingLiveData(private val reload: () -> Unit) : MutableLiveData<List<VideoMediaData>>() {
        override fun onActive() {
            if (autoRefresh) reload()
        }
    }
}
