package com.dalnolin.mediakit.seek

import com.dalnolin.mediakit.progress.VideoProgressController

interface VideoProgress {
    /** The timeline's seek listener under the name the editor uses. */
    interface OnSeekListener : VideoProgressController.VideoProgressSeekListener
}
