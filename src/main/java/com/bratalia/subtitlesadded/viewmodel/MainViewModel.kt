/*
 * Renames, copies and deletes drafts through DBRepository and posts each result as a one-shot
 * Boolean event.
 */
package com.bratalia.subtitlesadded.viewmodel

import com.bratalia.base.BaseViewModel
import com.bratalia.base.EventLiveData
import com.bratalia.subtitlesadded.bean.VideoMediaData
import com.bratalia.subtitlesadded.model.DBRepository

/** The drafts menu's jobs; each reports once whether it worked. */
class MainViewModel : BaseViewModel() {
    val renameLiveData = EventLiveData<Boolean>()
    val copyLiveData = EventLiveData<Boolean>()
    val deleteLiveData = EventLiveData<Boolean>()

    fun renameDraft(data: VideoMediaData, newName: String) {
        // data must carry a uuid, since !! throws NullPointerException otherwise.
        renameLiveData.value = DBRepository.renameDraft(data.uuid!!, newName)
    }

    fun copyDraft(data: VideoMediaData) {
        copyLiveData.value = DBRepository.copyDraft(data.uuid!!)
    }

    fun deleteDraft(data: VideoMediaData) {
        deleteLiveData.value = DBRepository.deleteDraft(data.uuid!!)
    }
}
