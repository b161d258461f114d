/*
 * A fragment base that creates its ViewModel in onCreate and shows or hides loading UI from the
 * ViewModel's loading LiveData. The observer is added with observeForever, so it stays active
 * until onDestroy removes it. onViewModelReady() runs right after, as the place for subclasses to
 * subscribe. Views are cached in views4.
 */
package com.zendelia.rxk.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import app.loading.LoadingManager
import java.util.LinkedHashMap

abstract class BaseVmFragment<out VM : BaseViewModel> : BaseFragment() {
    lateinit var viewModel: @UnsafeVariance VM

    /**
     * This is the only map that the clearViews override empties in onDestroyView.
     */
    var views4: MutableMap<Int, View> = LinkedHashMap()
    /**
     * 子类需要提供一个 ViewModel 类型的工厂方法
     *
     * @return 返回具体的 ViewModel 实例
     */
    abstract fun createViewModel(): VM

    /**
     * Loading 状态观察者
     */

    private val loadingObserver = Observer<Boolean> { loading ->
        LoadingManager.instance.setLoading(childFragmentManagerCompat, loading)
    }

    // 显示 Loading 所用的 FragmentManager，默认为 childFragmentManager
    open val childFragmentManagerCompat: FragmentManager
        get() = childFragmentManager

    /**
     * 创建时初始化 ViewModel 并订阅 Loading
     *
     * @param savedInstanceState 恢复状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModel is lateinit, so it becomes readable only from here on, after super.onCreate.
        viewModel = createViewModel()
        viewModel.loading.observeForever(loadingObserver)
        onViewModelReady()
    }

    /**
     * ViewModel 初始化后调用，子类可在此设置 LiveData 订阅
     */
    open fun onViewModelReady() {
        // 默认为空，子类按需覆写
    }

    /**
     * Removal is required because observeForever does not stop when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 移除 LiveData 观察者
        viewModel.loading.removeObserver(loadingObserver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun clearViews() {
        views4.clear()
    }
}
