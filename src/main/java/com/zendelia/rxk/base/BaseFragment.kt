/*
 * A base fragment that inflates and keeps one root view, optionally registers with the default
 * EventBus, and records the host activity for starting other activities. onCreateView handles the
 * EventBus registration and inflates getLayoutId() once, reusing that view afterwards.
 * onViewCreated then calls initViews() and initData(). onDestroy releases the root view and
 * unregisters, and click handling is forwarded to ClickHelper with this fragment as host.
 */
package com.zendelia.rxk.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import click.ClickHelper
import click.ClickListenerHost
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment(), ClickListenerHost {
    /**
     * A cache of views by id, cleared in onDestroyView through the overridable clearViews.
     */
    var views: MutableMap<Int, View> = mutableMapOf()

    private var rootView: View? = null

    private var hostActivity: Activity? = null
    override fun <V : View> findViewById(id: Int): V {
        // Reads from the kept root view, which exists only when getLayoutId() is non-zero, and
        // casts to the caller's type without a check.
        return rootView!!.findViewById<View>(id) as V
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (usesEventBus()) {
            // The registration check stops repeated onCreateView calls from registering twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
        hostActivity = getActivity()
        val layoutId = getLayoutId()
        if (layoutId != 0) {
            // The root view is inflated once and reused each time the view is recreated, until
            // onDestroy releases it.
            if (rootView == null) {
                rootView = inflater.inflate(layoutId, container, false)
            }
            // A reused view may still sit in its previous container, so it is detached from that
            // parent before being returned.
            rootView?.let { view ->
                view.parent?.let { parent ->
                    (parent as ViewGroup).removeView(rootView)
                }
            }
            return rootView
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The root view is released here rather than in onDestroyView, so it survives while only
        // the view is torn down.
        rootView = null
        if (usesEventBus()) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
    }

    fun getHostActivity(): Activity? {
        return hostActivity
    }

    fun navigateTo(clz: Class<*>) {
        navigateTo(clz, null)
    }

    fun startActivity2(clz: Class<*>) = navigateTo(clz)

    fun startActivity2(clz: Class<*>, bundle: Bundle?) = navigateTo(clz, bundle)

    fun navigateTo(clz: Class<*>, bundle: Bundle?) {
        val intent = Intent()
        // Uses the activity saved in onCreateView, so this must not run before the view has been
        // created.
        intent.setClass(hostActivity!!, clz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    open fun usesEventBus(): Boolean {
        return false
    }

    open fun initData() {
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews()
    override fun setClickListenerForViews(
        listener: View.OnClickListener,
        vararg views: View
    ) {
        ClickHelper.setClickListenerForViews(this, listener, *views)
    }

    override fun setClickListenerForIds(
        listener: View.OnClickListener,
        vararg ids: Int
    ) {
        ClickHelper.setClickListenerForIds(this, listener, *ids)
    }

    override fun onClick(view: View) {
        ClickHelper.onClick(this, view)
    }

    companion object {
        private val simpleNameLazy = lazy { this::class.java.getSimpleName() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    open fun clearViews() {
        views.clear()
    }

}
