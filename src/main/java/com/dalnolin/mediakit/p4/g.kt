package com.dalnolin.mediakit.p4

import com.dalnolin.mediakit.picker.MediaSelectConfig

/** Holds the config of the picker that is open: one selector, one config. */
class g private constructor() {
    private var config: MediaSelectConfig? = null

    fun setConfig(config: MediaSelectConfig) {
        this.config = config
    }

    fun c(): MediaSelectConfig? = config

    companion object b {
        private val instance = g()

        fun a(): g = instance
    }
}
