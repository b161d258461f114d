/*
 * Builds the detail screen's binding on demand: invoking it inflates the layout, sets its root as
 * the activity's content view and returns the binding.
 */
package com.zendelia.rxk.ui.main.work.backpay

import android.view.LayoutInflater
import androidx.core.app.ComponentActivity
import androidx.databinding.ViewDataBinding
import com.zendelia.rxk.databinding.ActivityBackpayDetailsBinding

internal class BindingInflater(private val activity: ComponentActivity) : Function0<ActivityBackpayDetailsBinding> {
    
    override fun invoke(): ActivityBackpayDetailsBinding {
        val layoutInflater: LayoutInflater = activity.layoutInflater
        return ActivityBackpayDetailsBinding.inflate(layoutInflater).apply {
            // Content is set during inflation, so calling invoke twice would replace the content
            // view.
            activity.setContentView(root)
            (activity as? ViewDataBinding)?.setLifecycleOwner(activity)
        }
    }
}
