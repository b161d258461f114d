/*
 * Shows a bottom-anchored list of contacts and hands the tapped contact to a callback; each
 * contact is a map read through the keys contactName and contactPhone. The caller fills contacts
 * and sets the callback before the view is built. initView(Bundle) gives the list to
 * ContactAdapter inside a vertical LinearLayoutManager. initView() wires a row tap to the callback
 * followed by dismissal, and the cancel button to dismissal alone.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.setOnClickDebounced
import app.util.toStringOrDefault
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.zendelia.rxk.util.DesensitizationUtil
import com.zendelia.rxk.widget.MaxHeightRecyclerView

/**
 *@描述     联系人选择
 */

class ContactSelectDialog : BaseDialogFragment() {

    //已查找过的控件缓存
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * 联系人列表适配器
     */
    private val adapter: ContactAdapter by lazy {
        ContactAdapter()
    }
    /**
     * Public and mutable; it reaches the adapter only in initView(Bundle), so fill it before the
     * dialog is shown.
     */
    var contacts = mutableListOf<HashMap<String, Any?>>()
    private var onItemSelected: ((HashMap<String, Any?>) -> Unit)? = null

    override fun getLayoutId(): Int {
        return 2131558591
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initView() {
        super.initView()
        // The tapped position indexes contacts, not the adapter's data, so the two must stay in
        // the same order.
        adapter.setOnItemChildClickListener { _, _, position ->
            onItemSelected?.invoke(contacts[position])
            // Dismisses even when no callback was set.
            dismissDialog()
        }
        findCachedView<AppCompatTextView>(R.id.cancel)!!.setOnClickDebounced {
            dismissDialog()
        }
    }

    fun setOnItemSelected(e: ((HashMap<String, Any?>) -> Unit)?) {
        onItemSelected = e
    }

    override fun initView(savedInstanceState: Bundle?) {
        findCachedView<MaxHeightRecyclerView>(R.id.recyclerView)!!.layoutManager =
            LinearLayoutManager(requireContext())
        findCachedView<MaxHeightRecyclerView>(R.id.recyclerView)!!.adapter = adapter
        adapter.setList(contacts)
    }

    @Suppress("UNCHECKED_CAST")
    fun <V : View> findCachedView(id: Int): V? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        return cached as V
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    class ContactAdapter : BaseQuickAdapter<HashMap<String, Any?>, BaseViewHolder>(2131558718) {
        init {
            // Only taps on the view with id item reach the dialog's child click listener.
            addChildClickViewIds(R.id.item)
        }

        override fun convert(holder: BaseViewHolder, item: HashMap<String, Any?>) {
            val phoneView = holder.getView<TextView>(R.id.phoneTextView)
            // "-" is passed as the default both for the name and for the phone value used below.
            holder.setText(R.id.nameTextView, item["contactName"].toStringOrDefault("-"))
            // The phone text is not set here directly; the phone view and the raw value are handed
            // to DesensitizationUtil.setDesensitizedText.
            DesensitizationUtil.setDesensitizedText(
                phoneView,"phone",item["contactPhone"].toStringOrDefault("-"),true
            )
        }
    }
}
