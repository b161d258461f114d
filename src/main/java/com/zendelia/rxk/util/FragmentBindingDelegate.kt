/*
 * Property delegate that builds a fragment's binding lazily on first read and drops it when the
 * fragment's view is destroyed.
 */
package com.zendelia.rxk.util

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

class FragmentBindingDelegate<VB : ViewBinding>(private val block: () -> VB) {
    private var binding: VB? = null

    operator fun getValue(thisRef: Fragment, property: KProperty<*>): VB {
        // On the first read it creates the binding, ties a data binding to the view lifecycle and
        // registers cleanup. A read after cleanup builds a new binding.
        if (binding == null) {
            val viewBinding = block()
            if (viewBinding is ViewDataBinding) {
                viewBinding.lifecycleOwner = thisRef.viewLifecycleOwner
            }
            binding = viewBinding
            // Must be read only while the fragment has a view, since viewLifecycleOwner is needed
            // here.
            thisRef.doOnDestroyView {
                if (thisRef is BindingReleasable<*>) {
                    (thisRef as BindingReleasable<VB>).releaseBinding(binding!!)
                }
                binding = null
            }
        }

        return binding!!
    }
}
