/*
 * Keeps one process-wide picker config that MediaSelector writes and MediaLoader reads. Each
 * launch replaces it, and it stays null until the first launch.
 */
package com.dalnolin.mediakit.picker

/** Holds the config of the picker that is open: one selector, one config. */
class SelectConfigHolder private constructor() {
    private var config: MediaSelectConfig? = null

    fun setConfig(config: MediaSelectConfig) {
        this.config = config
    }

    fun getConfig(): MediaSelectConfig? = config

    companion object {
        private val instance = SelectConfigHolder()

        fun getInstance(): SelectConfigHolder = instance
    }
}
