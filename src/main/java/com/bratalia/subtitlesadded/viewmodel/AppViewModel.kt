package com.bratalia.subtitlesadded.viewmodel

import com.bratalia.base.BaseViewModel

/** One for the whole app, kept by the application (AppBaseMVVMActivity.getAppViewModel()). */
class AppViewModel : BaseViewModel()
