package com.bratalia.base

import android.app.Application

open class BaseApp : Application()
