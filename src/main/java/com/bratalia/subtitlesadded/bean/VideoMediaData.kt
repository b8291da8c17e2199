package com.bratalia.subtitlesadded.bean

/** One row of the main screen: a draft (with its uuid) or a work (uuid null). */
class VideoMediaData(var fileName: String?, var path: String?, var uuid: String?)
