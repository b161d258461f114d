/*
 * Shows one product's details, taken from a ViewModel scoped to the host activity. Each time
 * productDetail emits, bindProduct rebuilds the whole view: loan data, city tags,
 * application-condition rows, age limit and material tags. Condition rows are inflated first and
 * then filled by index from a parallel list of StatusBean entries. Tapping a row opens
 * ShowDetailsEdittextActivity with that row's name and content.
 */
package com.zendelia.rxk.ui.main.work.product

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.util.dpToPx
import app.util.toStringOrDefaultWithDefaults
import com.customer.entity.ProductDetail
import com.customer.entity.StatusBean
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmFragment
import com.zendelia.rxk.widget.FixGridLayout

class ProductDetailFragment : BaseVmFragment<ProductManageVM>() {


    companion object {
        fun newInstance(): ProductDetailFragment = ProductDetailFragment()
    }


    override fun initViews() {  }


    override fun getLayoutId() = R.layout.fragment_product_details


    override fun initData() {
        super.initData()

    }


    override fun onViewModelReady() {
        super.onViewModelReady()

        // Any exception thrown while binding, such as a missing view or a null host activity in
        // addTags, is logged here and swallowed, so the screen keeps whatever was bound before the
        // failure.
        viewModel.productDetail.observe(this) {

            try {

                bindProduct(it)

            } catch (e: Exception) {
                Log.e("ProductDetailFragment", "bindProduct failed", e)
            }
        }
    }

    /**
     * Kept as a field but cleared at the start of every bind, so tags from an earlier emission
     * never pile up.
     */
    private val materials = mutableListOf<String>()

    private fun bindProduct(product: ProductDetail) {

        materials.clear()

        val city = mutableListOf<String>()

        val shopProduct = product.shopProduct

        requireView().findViewById<TextView>(R.id.tv_loan_data).text = shopProduct.loanData.toString()



        if (shopProduct.city.contains(",")) {
            val citys = shopProduct.city.split(",")
            city.addAll(citys)
        } else {
            //不包含的话 直接添加就可以
            city.add(shopProduct.city)
        }


        val floatCity = requireView().findViewById<FixGridLayout>(R.id.float_city)
        addTags(city, floatCity)

        val conditionList = mutableListOf<StatusBean>()

        // Removes the previous product's rows before new ones are inflated; without this, rows
        // would accumulate on each emission.
        requireView().findViewById<LinearLayout>(R.id.layout_apply).removeAllViews()

        // Expects entries like "name:value|name:value". An entry with no colon is skipped, so
        // "Age:18|x" yields one row. In "a:b:c", only "a" and "b" are used.
        shopProduct.applyCondition.split("|").run {

            for (a in this) {

                val split = a.split(":")

                if (split.size > 1) {

                    // Passing true attaches the row to layout_apply. One row is added per kept
                    // entry, which keeps row indexes aligned with conditionList.
                    LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_edittext_view, requireView().findViewById<LinearLayout>(R.id.layout_apply), true)

                    conditionList.add(

                        StatusBean(

                            split[0],
                            false,
                            content = split[1]
                        )
                    )
                }
            }
        }


        val layoutApply = requireView().findViewById<LinearLayout>(R.id.layout_apply)

        // Rows are filled only when the counts match; otherwise the inflated rows stay unfilled.
        if (layoutApply.childCount == conditionList.size){

            val childCount = layoutApply.childCount

            for (index in 0 until childCount){

                val viewAt = layoutApply.getChildAt(index)

                viewAt.findViewById<TextView>(R.id.tv_name).text = conditionList[index].name

                val tvContent = viewAt.findViewById<TextView>(R.id.tv_value)

                val content = conditionList[index].content
                // An entry such as "Age:" gives empty content, so the placeholder text is shown
                // instead.
                tvContent.text = if (content.isNullOrEmpty()) "请输入" else conditionList[index].content

                // The listener captures index, so each row passes its own condition's content and
                // displayed name.
                viewAt.findViewById<LinearLayout>(R.id.root_layout).setOnClickListener {

                    val bundle = Bundle()

                    bundle.putString("content",conditionList[index].content)

                    bundle.putString("name",viewAt.findViewById<TextView>(R.id.tv_name).text.toString())

                    navigateTo(ShowDetailsEdittextActivity::class.java,bundle)
                }
            }
        }


        requireView().findViewById<TextView>(R.id.tv_age_limit).text = shopProduct.ageRequire.toStringOrDefaultWithDefaults()

        // Splits on "|" and then on ",", flattening both levels. For example, "ID,Card|Bank" gives
        // three tags.
        shopProduct.materialNeeded.split("|").run {

            for (a in this) {

                val split = a.split(",")
                split.run {

                    for (s in this) {

                        materials.add(s)
                    }
                }

            }
        }

        val floatDemond = requireView().findViewById<FixGridLayout>(R.id.float_demond)

        addTags(materials, floatDemond)
    }


    /**
     * Clears the target grid, then adds one styled TextView per string. All tags share a single
     * layout-params instance that is 22 dp high and wraps its width.
     */
    private fun addTags(levels: List<String>, float_city: FixGridLayout) {

        float_city.removeAllViews()

        val marginLayoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
            dpToPx(22)
        )

        for (a in levels) {

            TextView(activity).apply {
                text = a
                gravity = Gravity.CENTER
                setTextColor(ContextCompat.getColor(getHostActivity()!!, R.color.gray_1a))
                textSize = 12f
                setBackgroundResource(R.drawable.shape_border_blue_bg_white_small_corners)
                setPadding(dpToPx(8), 0, dpToPx(8), 0)
            }.also {

                float_city.addView(it, marginLayoutParams)
            }
        }

    }


    /**
     * Using requireActivity() as the owner returns the same ProductManageVM instance to anything
     * that asks the same activity's provider.
     */
    override fun createViewModel(): ProductManageVM = ViewModelProvider(requireActivity()).get(ProductManageVM::class.java)


    override fun onDestroy() {
        super.onDestroy()

    }


    override fun onHiddenChanged(hidden: Boolean) {

        super.onHiddenChanged(hidden)

    }


    override fun onDestroyView() {

        super.onDestroyView()
    }

}
