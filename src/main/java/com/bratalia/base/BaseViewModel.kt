package com.bratalia.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
