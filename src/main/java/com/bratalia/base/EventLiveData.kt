/*
 * Turns LiveData into a one-shot event holder. A non-null setValue reaches observers, and 1500 ms
 * later a timer posts a null that the observers swallow, so later re-deliveries of the old value
 * are dropped. The flags are shared by every observer of an instance. Each caller's observer is
 * wrapped, and the wrapper is kept in wrappers so it can be removed later.
 */
package com.bratalia.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.Timer
import java.util.TimerTask

class EventLiveData<T> : MutableLiveData<T>() {
    private companion object {
        // One daemon timer thread serves every instance.
        val timer = Timer(true)
    }

    /** The registered wrapper of each caller's observer, so removeObserver finds it. */
    private val wrappers = HashMap<Observer<in T>, Observer<in T>>()
    private var resetTask: TimerTask? = null
    private var ignoreNextPost = false
    /**
     * When delivered is false, a fresh value is waiting for its first callback; while deliverable
     * is true, later callbacks pass through until the reset.
     */
    private var delivered = true
    private var deliverable = false
    private var allowNull = false
    private var postEnabled = true

    private var delayMillis: Int = 1500

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Example: setValue(x) clears both flags; the first callback sets them true and forwards
        // x, later callbacks also forward x, and after the reset's null both stay blocked until
        // the next value arrives.
        super.observe(owner, Observer<T> { data ->
            // 拦截因空值发布触发的那一次回调
            if (ignoreNextPost) {
                delivered = true
                deliverable = false
                ignoreNextPost = false
            } else if (!delivered) {
                // 恢复分发
                delivered = true
                deliverable = true
                observer.onChanged(data)
            } else if (deliverable) {
                observer.onChanged(data)
            }
        }.also { wrappers[observer] = it })
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(Observer<T> { data ->
            if (ignoreNextPost) {
                delivered = true
                deliverable = false
                ignoreNextPost = false
            } else if (!delivered) {
                delivered = true
                deliverable = true
                observer.onChanged(data)
            } else if (deliverable) {
                observer.onChanged(data)
            }
        }.also { wrappers[observer] = it })
    }

    /** Takes the caller's observer or, as LiveData itself passes on destroy, its wrapper. */
    override fun removeObserver(observer: Observer<in T>) {
        val registered: Observer<in T> = wrappers.remove(observer) ?: observer
        // When the wrapper itself was passed in, its map entry is removed by value instead.
        if (registered === observer) wrappers.values.remove(observer)
        super.removeObserver(registered)
    }

    private fun resetDelivery() {
        if (postEnabled) {
            ignoreNextPost = true
            // 向 LiveData 投递一个空事件，用于重置状态
            super.postValue(null)
        } else {
            delivered = true
            deliverable = false
        }
    }

    override fun setValue(value: T?) {
        // A null from callers is dropped while allowNull is false; only the reset's own null, sent
        // with ignoreNextPost set, gets through.
        if (!allowNull && value == null && !ignoreNextPost) {
            return
        }
        // The reset's own null arms no further reset, so the timer goes idle.
        val resetting = value == null && ignoreNextPost
        delivered = false
        deliverable = false

        super.setValue(value)
        if (resetting) return

        // 若存在旧的重置任务，则取消
        resetTask?.let {
            // Each new value restarts the 1500 ms window, and purge drops cancelled tasks from the
            // queue of the shared timer.
            it.cancel()
            timer.purge()
        }

        val task = object : TimerTask() {
            override fun run() {
                resetDelivery()
            }
        }
        resetTask = task

        timer.schedule(task, delayMillis.toLong())
    }
}
