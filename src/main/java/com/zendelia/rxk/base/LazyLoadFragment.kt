/*
 * A fragment base that tracks real visibility to the user, fires visibility hooks and passes the
 * state on to nested LazyLoadFragments. onResume and onHiddenChanged(false) try to become visible;
 * onPause and onHiddenChanged(true) become invisible. The loaded flag stops either transition from
 * firing twice in a row. Like the other ViewModel bases, it creates its ViewModel in onCreate and
 * observes loading until onDestroy.
 */
package com.zendelia.rxk.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.loading.LoadingManager
import java.util.LinkedHashMap

abstract class LazyLoadFragment<out VM : BaseViewModel> : BaseFragment() {

    /**
     * Stays true until the first successful setVisible, which then calls onFirstVisible; later
     * transitions call onVisibleAgain.
     */
    private var isFirstLoad = true
    /**
     * The current visible state; it guards both transitions and is read by children through
     * isLoaded.
     */
    private var loaded = false

    lateinit var viewModel: @UnsafeVariance VM

    /** 子类也以 getViewModel() 和 mViewModel 取同一个 ViewModel */
    @JvmName("requireViewModel")
    fun getViewModel(): VM = viewModel
    val mViewModel: VM get() = viewModel

    var views2: MutableMap<Int, View> = LinkedHashMap()

    private fun dispatchInvisible() {
        childFragmentManager.fragments.forEach { child ->
            if (child is LazyLoadFragment<*>) {
                child.setInvisible()
            }
        }
    }

    private fun dispatchVisible() {
        childFragmentManager.fragments.forEach { child ->
            (child as? LazyLoadFragment<*>)?.setVisible()
        }
    }

    private fun setInvisible() {
        // Only a visible fragment can go invisible, and its children are hidden after this
        // fragment's own hook.
        if (loaded) {
            loaded = false
            onInvisible()
            dispatchInvisible()
        }
    }

    private fun setVisible() {
        (parentFragment as? LazyLoadFragment<*>)?.let { parent ->
            if (!parent.isLoaded()) return
        }
        // All four conditions must hold. For example, a hidden fragment that resumes stays
        // invisible until onHiddenChanged(false).
        if (isResumed && !isHidden && userVisibleHint && !loaded) {
            loaded = true
            onVisible()
            if (isFirstLoad) {
                isFirstLoad = false
                onFirstVisible()
            } else {
                onVisibleAgain()
            }
            // Children are shown after this fragment's hooks, so each child already sees its
            // parent as loaded.
            dispatchVisible()
        }
    }

    private val loadingObserver = Observer<Boolean> { loading ->
        LoadingManager.instance.setLoading(childFragmentManager, loading)
    }

    open fun onFirstVisible() {}
    open fun onVisible() {}
    open fun onVisibleAgain() {}
    open fun onInvisible() {}


    abstract fun createViewModel(): VM

    fun isLoaded(): Boolean = loaded

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()
        viewModel.loading.observeForever(loadingObserver)
        onViewModelReady()
    }

    open fun onViewModelReady() {}

    override fun onDestroy() {
        super.onDestroy()
        viewModel.loading.removeObserver(loadingObserver)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            setInvisible()
        } else {
            setVisible()
        }
    }

    override fun onPause() {
        super.onPause()
        setInvisible()
    }

    override fun onResume() {
        super.onResume()
        setVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

     override fun clearViews() {
        views2.clear()
    }

}
