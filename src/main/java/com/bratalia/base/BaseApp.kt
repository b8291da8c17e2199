package com.bratalia.base

import android.app.Application
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Owns the view models that live as long as the app (AppBaseMVVMActivity's appViewModel). */
open class BaseApp : Application(), ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()
}
