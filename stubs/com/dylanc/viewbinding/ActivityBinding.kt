// Stand-in for ViewBindingKTX's Activity binding delegate: on first use, binds VB to the content
// view the activity already set, or inflates VB and makes it the content view.
package com.dylanc.viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.viewbinding.ViewBinding

inline fun <reified VB : ViewBinding> ComponentActivity.binding(): Lazy<VB> = lazy(LazyThreadSafetyMode.NONE) {
    val content = findViewById<ViewGroup>(android.R.id.content)
    val root: View? = content?.getChildAt(0)
    if (root != null) {
        VB::class.java.getMethod("bind", View::class.java).invoke(null, root) as VB
    } else {
        (VB::class.java.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB)
            .also { setContentView(it.root) }
    }
}
