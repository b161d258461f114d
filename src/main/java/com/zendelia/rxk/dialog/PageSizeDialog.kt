/*
 * Collects a sort direction and a page size, caps the size at 1000, and passes the result as a
 * PageQuery to the callback from setOnConfirm before dismissing. Every view access goes through
 * findViewCached, whose map lives only until onDestroyView.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.customer.entity.PageQuery
import app.util.dpToPx
import app.util.parseIntOrDefault
import app.util.setOnClickDebounced
import app.util.setOnFocusChanged

class PageSizeDialog : BaseDialogFragment() {

    // Views looked up once per view lifecycle; cleared in onDestroyView.
    private val viewCache = mutableMapOf<Int, View>()

    private var onConfirm: ((PageQuery) -> Unit)? = null

    /**
     * Returns the dialog so the callback can be chained onto construction; with a null callback a
     * valid submit still dismisses.
     */
    fun setOnConfirm(onConfirm: ((PageQuery) -> Unit)?): PageSizeDialog {
        this.onConfirm = onConfirm
        return this
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Preselects sortSmall, so submitting without touching the group gives descend = true.
        this.findViewCached<RadioGroup>(R.id.sortRadioGroup).check(R.id.sortSmall)
        this.findViewCached<TextView>(R.id.cancelText).setOnClickDebounced {
            dismiss()
        }
        // Leaving the field shows the warning only for values above 1000; focusing it again hides
        // the warning while editing.
        this.findViewCached<EditText>(R.id.pageSizeEdit).setOnFocusChanged { hasFocus ->
            if (hasFocus) {
                this.findViewCached<TextView>(R.id.warnText).visibility = View.GONE
            } else {
                val pageSize =
                    this.findViewCached<EditText>(R.id.pageSizeEdit).text.toString().parseIntOrDefault()
                this.findViewCached<TextView>(R.id.warnText).visibility = if (pageSize <= 1000) View.GONE else View.VISIBLE
            }
        }

        this.findViewCached<TextView>(R.id.submitText).setOnClickDebounced {
            val sort = this.findViewCached<RadioGroup>(R.id.sortRadioGroup).checkedRadioButtonId
            // Any id other than sortBig or sortSmall, such as no checked button, ends the click
            // with nothing changed.
            val descend = when (sort) {
                R.id.sortBig -> false
                R.id.sortSmall -> true
                else -> return@setOnClickDebounced
            }
            // Unparseable or empty text becomes -1, so it is rejected with 0 and negatives. For
            // example, "1500" shows the warning and keeps the dialog open, while "20" builds
            // PageQuery(descend, 20).
            val pageSize = this.findViewCached<EditText>(R.id.pageSizeEdit).text.toString().parseIntOrDefault(-1)
            if (pageSize < 1){
                this.findViewCached<TextView>(R.id.warnText).visibility = View.GONE
                return@setOnClickDebounced
            }
            if (pageSize > 1000) {
                this.findViewCached<TextView>(R.id.warnText).visibility = View.VISIBLE
                return@setOnClickDebounced
            }
            this.findViewCached<TextView>(R.id.warnText).visibility = View.GONE
            this.onConfirm?.invoke(PageQuery(descend, pageSize))
            this.dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_page_size
    }

    override fun getDialogWidth(): Int {
        return resources.displayMetrics.widthPixels - dpToPx(64)
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * The cast has no null check, so a call before the view exists or after onDestroyView throws.
     */
    private fun <T : View> Fragment.findViewCached(@IdRes id: Int): T {
        val view: View? = this@PageSizeDialog.viewCache[id] ?: run { this.view?.findViewById<T>(id)?.also { this@PageSizeDialog.viewCache[id] = it } }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

}
