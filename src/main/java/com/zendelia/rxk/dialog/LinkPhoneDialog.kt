/*
 * A bottom sheet that lists contact persons with masked phone numbers and reports the chosen
 * contact. Callers set phones and onPhoneSelected before showing it. initView(bundle) attaches the
 * list and fills it. The no-argument initView wires the dial-icon tap, which passes the contact to
 * the callback and then closes the dialog, and also wires the cancel button. The adapter is
 * created lazily, so both init methods share one instance.
 */
package com.zendelia.rxk.dialog

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseDialogFragment
import com.customer.entity.ContactPerson
import com.zendelia.rxk.util.DesensitizationUtil
import com.zendelia.rxk.widget.MaxHeightRecyclerView
import app.util.setOnClickDebounced
import app.util.toStringOrDefault

class LinkPhoneDialog : BaseDialogFragment() {

    /**
     * Fired only by a tap on the dial icon of a row, not by a tap on the row itself.
     */
    var onPhoneSelected: ((ContactPerson) -> Unit)? = null
    /**
     * The click handler reads this list by adapter position, so it has to be the same list that
     * setList received.
     */
    var phones: List<ContactPerson> = mutableListOf()
    /**
     * Lazy creation gives both init methods the same adapter, whichever of them reads it first.
     */
    private val adapterLazy = lazy { LinkPhoneAdapter() }
    private val phoneAdapter: LinkPhoneAdapter
        get() = adapterLazy.value

    override fun getLayoutId2(): Int {
        return R.layout.layout_link_phone
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initView() {
        super.initView()
        phoneAdapter.setOnItemChildClickListener { adapter, view, position ->
            onPhoneSelected?.invoke(phones[position])
            dismissDialog()
        }
        requireView().findViewById<AppCompatTextView>(R.id.cancel)
            .setOnClickDebounced {
                dismissDialog()
            }
    }

    override fun initView(bundle: Bundle?) {
        requireView().findViewById<MaxHeightRecyclerView>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<MaxHeightRecyclerView>(R.id.recyclerView)
            .adapter = phoneAdapter
        phoneAdapter.setList(phones)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    class LinkPhoneAdapter :
        BaseQuickAdapter<ContactPerson, BaseViewHolder>(
            R.layout.item_link_phone
        ) {
        init {
            // Registering the dial icon is what makes the child-click listener fire for it.
            addChildClickViewIds(R.id.dialContactImg)
        }

        override fun convert(holder: BaseViewHolder, item: ContactPerson) {
            val linkPhoneTextView = holder.getView<TextView>(R.id.linkPhone)
            // A linkPhone that already contains "*" is treated as masked and is shown as-is.
            // Otherwise the separate phone field is masked by DesensitizationUtil under the
            // "phone" type.
            if (item.linkPhone.contains("*")) {
                linkPhoneTextView.text = item.linkPhone.toStringOrDefault("-")
            } else {
                DesensitizationUtil.setDesensitizedText(
                    linkPhoneTextView,
                    "phone",
                    item.phone,
                    true
                )
            }
            // A missing contact name falls back to "-".
            holder.setText(R.id.linkName, item.linkName.toStringOrDefault("-"))
        }
    }
}
