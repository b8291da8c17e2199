/*
 * Builds a view model for each created view, binds it, sets up the view, runs initData and then
 * onViewReady, and runs refreshData once per view after a 120 ms delay. The refresh is attempted
 * from both onViewCreated and onResume, but it posts only when the lifecycle state is exactly
 * STARTED and shouldRefresh is set; onViewCreated sets the flag again for each new view.
 */
package com.bratalia.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.dalnolin.mediakit.reflect.ViewModelClasses

abstract class BaseVmFragment<VM : BaseViewModel> : BaseFragment() {

    private var shouldRefresh = true

    fun createViewModel(): VM =
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(ViewModelClasses.getViewModelClass(this))

    abstract fun initData()

    /**
     * 视图创建后，在 Fragment 处于 STARTED 状态时延迟调用一次
     */
    abstract fun refreshData()

    private fun scheduleRefresh() {
        if (lifecycle.currentState != Lifecycle.State.STARTED) return
        if (!shouldRefresh) return
        view?.postDelayed({
            refreshData()
            // The flag is cleared only once refreshData has run, so a refresh that never fired is
            // attempted again on the next onResume.
            shouldRefresh = false
        }, 120)
    }

    override fun onResume() {
        super.onResume()
        scheduleRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        shouldRefresh = true

        bindViewModel(createViewModel())
        setupView(view, savedInstanceState)

        // 基础数据初始化
        initData()

        scheduleRefresh()

        // 额外的 UI 初始化钩子
        onViewReady()
    }

    /** 可选择覆盖，以便在 UI 就绪后执行一次性初始化 */
    protected open fun onViewReady() { }

    fun bindViewModel(viewModel: VM) { }
}
