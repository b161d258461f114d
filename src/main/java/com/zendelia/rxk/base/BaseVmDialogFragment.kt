/*
 * A dialog fragment base that creates a ViewModel in onCreate and mirrors its loading LiveData
 * into loading UI on childFragmentManagerCompat. After creation, the observer is attached without
 * lifecycle binding and onViewModelReady() is called; onDestroy detaches it. Views are cached in
 * dialogViews, which this class's clearViews empties.
 */
package com.zendelia.rxk.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import app.loading.LoadingManager
import java.util.LinkedHashMap

/**
 * 支持 ViewModel 的 DialogFragment 基类
 */
abstract class BaseVmDialogFragment<out VM : BaseViewModel> : BaseDialogFragment() {

    // ——— 视图缓存 ———
    var dialogViews: MutableMap<Int, View> = LinkedHashMap()

    // ——— ViewModel 相关 ———
    lateinit var viewModel: @UnsafeVariance VM

    /**
     * 子类实现：返回要使用的 ViewModel
     */
    abstract fun createViewModel(): VM

    /**
     * 当 ViewModel 就绪后的钩子
     */
    open fun onViewModelReady() {}

    // ——— Loading 通用处理 ———
    private val loadingObserver = Observer<Boolean> { loading ->
        LoadingManager.instance.setLoading(childFragmentManagerCompat, loading)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModel is lateinit and first assigned here, before any view exists, so
        // createViewModel must not touch views.
        viewModel = createViewModel()
        viewModel.loading.observeForever(loadingObserver)
        onViewModelReady()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The removal is required because observeForever keeps the observer past the fragment's
        // lifecycle.
        viewModel.loading.removeObserver(loadingObserver)
    }

    // 显示 Loading 所用的 FragmentManager，默认为 childFragmentManager
    open val childFragmentManagerCompat: FragmentManager
        get() = childFragmentManager

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Replaces the parent's clearing, so only dialogViews is emptied.
     */
    override fun clearViews() {
        dialogViews.clear()
    }
}
