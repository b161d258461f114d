/*
 * An activity base that creates its ViewModel before the view is set up and drives loading UI from
 * the ViewModel's loading LiveData. onPreView obtains the ViewModel for getViewModelClass() from a
 * provider scoped to this activity, starts observing loading and then calls onViewModelReady().
 * getViewById caches found views by id.
 */
package com.zendelia.rxk.base

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.loading.LoadingManager

abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {

    lateinit var viewModel: VM

    /** 子类也以 getViewModel() 和 mViewModel 取同一个 ViewModel */
    @JvmName("requireViewModel")
    fun getViewModel(): VM = viewModel
    val mViewModel: VM get() = viewModel

    /**
     * 提供 ViewModel 的类
     *
     * @return ViewModel 对应的类
     */
    abstract fun getViewModelClass(): Class<VM>


    private val loadingObserver = Observer<Boolean> { isLoading ->
        LoadingManager.instance.setLoading(supportFragmentManager, isLoading)
    }

    override fun onPreView() {
        super.onPreView()
        viewModel = ViewModelProvider(this).get(getViewModelClass())
        // observeForever is not tied to the lifecycle, so onDestroy must remove the observer.
        viewModel.loading.observeForever(loadingObserver)
        onViewModelReady()
    }
    open fun onViewModelReady() {}

    override fun onDestroy() {
        super.onDestroy()
        // 移除 LiveData 观察者
        viewModel.loading.removeObserver(loadingObserver)
    }

    override fun getViewById(id: Int): View? {
        var view = views[id]
        // Only non-null results are cached, so a missing id is looked up again on every call.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                views[id] = view
            }
        }
        return view
    }
    var views: MutableMap<Int, View> = mutableMapOf()
}
