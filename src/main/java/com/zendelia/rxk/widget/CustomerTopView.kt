/*
 * Shows a header card for a contact or a customer, depending on the mode that configure sets, or
 * for a product. It inflates its layout, finds the child views, and fills them from a map of
 * customer fields, a ProductDetail or a tag list. Call configure before bindCustomer and setTag,
 * because the mode, city, tag and collect flags it stores are read during binding. bindCustomer
 * works out each display value and passes it to a private setter, which also decides that view's
 * visibility. Layout changes of the view are passed on to an optional callback.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.decoration.SpaceItemDecoration
import com.zendelia.rxk.util.ResourceUtils
import app.util.getInt
import app.util.getString
import app.util.orDefault
import app.util.setOnClickDebounced
import app.util.toStringOrDefault
import com.blankj.utilcode.util.GsonUtils
import com.zendelia.rxk.R
import com.zendelia.rxk.adapter.TagAdapter
import com.zendelia.rxk.dialog.TagDialog
import com.customer.entity.AddressBean
import com.customer.entity.ProductDetail
import com.customer.entity.Tag
import com.customer.entity.TagCategory
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.util.PermissionTool
import com.zendelia.rxk.util.loadImageWithOptions
import kotlin.math.min

class CustomerTopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnLayoutChangeListener {

    private var linkMode = false
    private var showTags = false
    private var brand: String? = null

    /**
     * Inflation must run here, before the findViewById property initializers further down. Kotlin
     * runs property initializers and init blocks in declaration order, so moving those fields
     * above this block would leave them all null.
     */
    init {
        // This listener is registered here and on each attach, and removed in onDetachedFromWindow.
        addOnLayoutChangeListener(this)
        LayoutInflater.from(context).inflate(R.layout.layout_user_info_entrance, this, true)
    }

    /**
     * linkMode true 联系人 false 客户
     */
    fun configure(
        linkMode: Boolean,
        showCollect: Boolean = false,
        onCollectClick: ((Int) -> Unit)? = null,
        showTags: Boolean = true,
        showAlt: Boolean = false,
        enableCity: Boolean = false,
        checkClick: ((Boolean) -> Unit)? = null //checkbox做选择事件的回调
    ) {
        this.linkMode = linkMode

        showCityLayout = enableCity
        showAltPhone = showAlt
        collectView?.visibility = if (showCollect) View.VISIBLE else View.GONE
        if (showCollect) {
            // The click reads customerDetail at tap time, so the callback gets the attentionUser
            // value of the last bound customer, or 0 if none has been bound.
            collectView?.setOnClickListener {
                onCollectClick?.invoke(customerDetail?.getInt("attentionUser") ?: 0)
            }
        }
        this.showTags = showTags
        if (this.showTags) {
            // The dialog gets tagList2, which holds every matched tag even when the row has been
            // trimmed to fewer.
            tagLayout?.setOnClickDebounced {
                (context as? FragmentActivity)?.let { activity ->
                    TagDialog.newInstance(tagList2).show(activity.supportFragmentManager)
                }
            }
        }

        // Only bindProduct wires the checkbox to this callback.
        this.checkedChangeCallback = checkClick
    }


    //checkbox点击事件的回调
    private var checkedChangeCallback: ((Boolean) -> Unit)? = null

    private var customerDetail: Map<String, Any?>? = null

    fun bindCustomer(
        customerDetail: Map<String, Any?>,
        viewModel: FieldViewModel,
        owner: LifecycleOwner,
        enablePhoneCheck: Boolean = false,
        forceCheck: Boolean = false,
    ) {
        this.customerDetail = customerDetail

        /**
         * 联系人或客户
         */
        val userName = if (linkMode) customerDetail.getString("name", "-")
        else customerDetail.getString("realName", "-")
        /**
         * 客户来源
         */
        val userFrom =
            if (!linkMode) {
                // The code is looked up in PermissionTool's source list; with no match the label
                // falls back to "-". Contacts get null, which hides the label.
                val sourceCode = customerDetail.getInt("cstSource")
                val matchSourceName =
                    PermissionTool.loadSourceList().firstOrNull { it.sourceCode == sourceCode }
                "客户来源:${matchSourceName?.sourceName.orDefault("-")}"
            } else null
        /**
         * 获客品牌
         */
        brand = if (PermissionTool.isSourceAllowed(customerDetail)) {
            customerDetail.getString("orderBrand")
        } else null
        /**
         * 所在城市
         */
        val showCity = if (linkMode) {
            // Contact cities are stored as JSON and shown through AddressBean.toString(); any
            // parse failure shows "-".
            try {
                GsonUtils.fromJson(customerDetail.getString("city"), AddressBean::class.java).toString()
            } catch (e: Exception) {
                "-"
            }
        } else customerDetail["city"].toStringOrDefault().orDefault("-")
        /**
         * 是否收藏
         */
        val collectStatus = customerDetail.getInt("attentionUser") == 1
        setUserName(userName)
        setUserFrom(userFrom)
        setBrandName(brand)
        bindPhone(
            viewModel = viewModel, owner = owner,
            userDetail = customerDetail, enablePhoneCheck = enablePhoneCheck, forceCheck = forceCheck
        )
        setUserCity(showCity)
        setCollectStatus(collectStatus)
    }

    fun bindProduct(productDetail: ProductDetail) {
        // In product mode only the name and logo are filled; phone and city are removed from the
        // layout.
        phone?.visibility = View.GONE
        userCity?.visibility = View.GONE
        setUserName(productDetail.shopProduct.productName)
        loadLogo(productDetail.shopProduct.logoUrl, defRes = 2131689673)
        checkBox?.setOnClickListener {
            // Fires only if configure supplied checkClick.
            checkedChangeCallback?.invoke(checkBox!!.isChecked)
        }
    }

    fun setDescText(visibility: Int, des: String, colorIndex: Int) {
        descView?.let {
            it.visibility = visibility
            it.text = des
            it.setTextColor(ResourceUtils.getColor(colorIndex))
        }
    }

    private fun setUserName(name: String?) {
        customerName?.text = name
    }

    private var showCityLayout = false

    private fun setUserCity(city: String?) {
        // Visibility follows enableCity from configure, not whether the city has text.
        userCity?.visibility = if (showCityLayout) View.VISIBLE else View.GONE
        userCity?.text = city
    }

    private fun setUserFrom(source: String?) {
        if (source.isNullOrEmpty()) {
            userFrom?.visibility = View.GONE
        } else {
            userFrom?.text = source
            userFrom?.visibility = View.VISIBLE
        }
    }

    private fun setBrandName(brandName: String?) {
        if (brandName.isNullOrEmpty()) {
            brandView?.visibility = View.GONE
        } else {
            brandView?.text = "获客品牌:${brandName.orDefault("-")}"
            brandView?.visibility = View.VISIBLE
        }
    }

    private fun loadLogo(logoUrl: String?, defRes: Int?) {
        logo?.loadImageWithOptions(logoUrl, defRes)
    }

    private var showAltPhone = false

    private fun bindPhone(
        viewModel: FieldViewModel?,
        owner: LifecycleOwner?,
        userDetail: Map<String, Any?>?,
        enablePhoneCheck: Boolean,
        forceCheck: Boolean,
    ) {
        // A null map keeps the phone's space (INVISIBLE) but removes the check view from the
        // layout (GONE).
        if (userDetail == null) {
            phone?.visibility = View.INVISIBLE
            phoneCheck?.visibility = View.GONE
            return
        }
        val linkPhone = if (linkMode) userDetail.getString("linkPhone", "-")
        else userDetail["phone"].toStringOrDefault()
        phone?.visibility = View.VISIBLE
        phone?.text = linkPhone
        // Falls back to -1 when the map has no check result.
        val phoneCheckResult = userDetail.getInt("phoneCheckResult", -1)
        // The phone check view appears only with a view model, an owner and enablePhoneCheck. It
        // gets check type 2 for contacts and 1 for customers, forceCheck as selectedFlag and the
        // record id as typeCode.
        if (viewModel != null && owner != null && enablePhoneCheck) {
            phoneCheck?.visibility = View.VISIBLE
            phoneCheck?.bindViewModel(viewModel, owner)
                ?.update(
                    phone = linkPhone,
                    check = if (linkMode) 2 else 1,
                    selectedFlag = forceCheck,
                    typeCode = userDetail.getInt("id"),
                    result = phoneCheckResult
                )
        } else {
            phoneCheck?.visibility = View.GONE
        }
    }

    private var logo: ImageView? = findViewById(R.id.userLogo)
    private var customerName: TextView? = findViewById(2131363522)
    private var collectView: ImageView? = findViewById(R.id.imgCollect)
    private var userFrom: TextView? = findViewById(2131363458)
    private var brandView: TextView? = findViewById(2131363405)
    private var phone: TextView? = findViewById(R.id.userPhone)
    private var userCity: TextView? = findViewById(2131363415)
    private var topRightHorLayout: LinearLayout? = findViewById(R.id.topRightHorLayout)
    private var tagLayout: LinearLayout? = findViewById(2131363266)
    private var member: View? = findViewById(2131362826)
    private var tagRcv: RecyclerView? = findViewById(2131363269)
    private var descView: TextView? = findViewById(2131363547)
    private var checkBox: CheckBox? = findViewById(2131362010)
    private var phoneCheck: PhoneCheckView? = findViewById(2131362941)

    /**
     * Holds the full list of matched tags for the dialog, unlike the adapter, which may be trimmed
     * after layout.
     */
    private val tagList2 = arrayListOf<Tag>()

    fun setTag(tagIds: String?, tagGroups: List<TagCategory>) {
        val matchTagList = try {
            // For example, "3,7" splits into ["3","7"], and only tags whose id is one of these
            // strings are kept.
            val stringOrDefault = tagIds.orDefault("").split(",").toTypedArray()

            val tempMatchList = arrayListOf<Tag>()
            // A tag listed under several categories is added once per category.
            tagGroups.forEach {
                it.tagList.forEach { tag ->
                    if (stringOrDefault.contains(tag.id)) {
                        tempMatchList.add(tag)
                    }
                }
            }
            tempMatchList
        } catch (e: Exception) {
            arrayListOf()
        }
        // With showTags off, even matching tags hide the row and empty tagList2.
        if (matchTagList.isNotEmpty() && showTags) {
            tagList2.clear()
            tagList2.addAll(matchTagList)
            tagLayout?.visibility = View.VISIBLE
            val tagAdapter = TagAdapter(matchTagList, Color.parseColor("#1FFFFFFF"), Color.WHITE)
            tagRcv?.adapter = tagAdapter
            val llm = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            tagRcv?.layoutManager = llm
            // Checking the count keeps repeated setTag calls from stacking spacing decorations.
            if (tagRcv?.itemDecorationCount == 0) {
                tagRcv?.addItemDecoration(SpaceItemDecoration(6, 0, false, false))
            }
            // Fully visible positions are only known after layout. The listener removes itself, so
            // it runs once per setTag call.
            tagRcv?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    try {
                        tagRcv?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        val lastItem = llm.findLastCompletelyVisibleItemPosition()
                        // For example, with 5 tags and positions 0 to 2 fully visible, lastItem is
                        // 2, not 4. The "member" view is shown and the adapter keeps 3 tags.
                        if (matchTagList.size - 1 == lastItem) {
                            member?.visibility = View.INVISIBLE
                        } else {
                            member?.visibility = View.VISIBLE

                            // keep only the tags that fit completely in the row
                            val temp = arrayListOf<Tag>()
                            val lastNum = lastItem + 1
                            // If no item is fully visible, lastItem is -1 and the row becomes
                            // empty. The min guards against tagList2 being shorter than the count.
                            for (i in 0 until min(lastNum, tagList2.size)) {
                                temp.add(tagList2[i])
                            }
                            tagAdapter.setNewInstance(temp)
                        }
                    } catch (e: Exception) {
                    }
                }
            })
        } else {
            tagLayout?.visibility = View.GONE
            tagList2.clear()
        }
    }

    fun getSummaryDetailView(): LinearLayout? {
        return topRightHorLayout
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-adding on attach restores the listener that onDetachedFromWindow removes, so the
        // callback is not fired while detached.
        addOnLayoutChangeListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeOnLayoutChangeListener(this)
    }

    override fun onLayoutChange(
        v: View?,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Runs on every layout pass of this view, whether or not its bounds changed.
        layoutCallback?.invoke()
    }

    private var layoutCallback: (() -> Unit)? = null

    fun setCheckBox(checked: Boolean) {
        checkBox?.let {
            it.visibility = View.VISIBLE
            it.isChecked = checked
        }
    }

    fun setCollectStatus(isCollect: Boolean) {
        collectView?.isSelected = isCollect
    }

    fun setCustomerSummaryDetail(vararg detailViews: View) {
        topRightHorLayout?.removeAllViews()
        detailViews.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
            // Zero width with weight 1 splits the row equally among all given views.
            topRightHorLayout?.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                weight = 1f
            })
        }
    }

    fun setOnLayoutChangeCallback(callback: () -> Unit) {
        layoutCallback = callback
    }
}
