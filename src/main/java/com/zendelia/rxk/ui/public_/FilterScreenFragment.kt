/*
 * Shows a filter panel where the user picks a template range, an optional customer status and a
 * condition type, plus a set of field filters drawn by ScreenEngine. Column definitions are
 * requested from FieldViewModel in initViews and come back through the attachments LiveData. They
 * are then merged with field settings saved in KvStore under a key built from typeId, and the
 * engine is built from the result. The confirm button gathers the three grid selections and the
 * engine's values and hands them to onFilterConfirmed. The config event also rebuilds the engine
 * straight from the saved settings.
 */
package com.zendelia.rxk.ui.public_

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.GsonUtils
import app.data.FieldDefinition
import app.message.AppPrefs
import app.message.MessageEvents
import app.util.hasText
import app.util.setOnClickDebounced
import com.zendelia.rxk.R
import com.zendelia.rxk.base.BaseVmFragment
import com.customer.entity.SimpleChooseBean
import com.customer.entity.TableTemplate
import com.zendelia.rxk.message.MsgHelper
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.table.screen.ScreenEngine
import com.zendelia.rxk.util.CallPermissions
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.OptionLists
import com.zendelia.rxk.widget.GridTitleRecyclerView

class FilterScreenFragment : BaseVmFragment<FieldViewModel>() {

    /**
     * The host must assign this before initViews runs; at 0 no columns are requested and every
     * KvStore key used here ends in _0.
     */
    var typeId: Int  = 0
    var fieldList:ArrayList<FieldDefinition> = ArrayList()

    private val filterRangeList: List<TableTemplate>? by lazy {
        arguments?.getSerializable("filterRangeList") as? List<TableTemplate>
    }

    private val selectTypeId: Int? by lazy {
        // Bundle.getInt yields 0 for a missing key, so this is null only when arguments itself is
        // null.
        arguments?.getInt("selectTypeId")
    }

    private val customerStatusList: List<SimpleChooseBean>? by lazy {
        arguments?.getSerializable("customerStatusList") as? List<SimpleChooseBean>
    }

    /**
     * newInstance leaves this key out for a null status, but getInt then returns 0, so the value
     * reads 0 rather than null whenever arguments exist.
     */
    private val selectedCustomerStatus: Int? by lazy {
        arguments?.getInt("selectedCustomerStatus")
    }

    private val concatType: Int? by lazy {
        arguments?.getInt("concatType")
    }
    /**
     * Controls whether the edit button is shown and whether restoreFields builds a ScreenEngine at
     * all.
     */
    private var editable: Boolean = true



    /**
     * Stays null until restoreFields or the config event builds it; reset and confirm both go
     * through a null-safe call.
     */
    private var screenEngine: ScreenEngine?=null





    /**
     * One-shot flag: when true, the next restore clears every restored default, writes the cleared
     * list back and turns the flag off; with nothing saved it is only turned off.
     */
    private var shouldResetDefaults: Boolean =false


    /**
     * Receives the engine's collected values (null with no engine), the chosen template or null,
     * the customer status id (-1 if none is selected) and the condition type (0 if none is
     * selected).
     */
    var onFilterConfirmed: ((ArrayList<HashMap<String, Any?>>?, TableTemplate?, Int, Int) -> Unit)? = null

    // Matches the saved filter fields against the loaded columns and rebuilds the filter views
    private fun restoreFields(value: ArrayList<FieldDefinition>) {
        try {
            // Order follows the saved list, not the loaded columns: saved [B, A] against columns
            // [A, B, C] yields [B, A] with their saved defaults, C is left out, and saved codes
            // with no matching column are dropped.
            val restoredList = ArrayList<FieldDefinition>()
            val savedJson = KvStore.getString(AppPrefs.addScreenKey() + "_" + typeId)
            if (!savedJson.isNullOrEmpty()) {
                AppPrefs.parseFields(savedJson).forEach { restored ->
                    val match = value.firstOrNull { it.fieldCode == restored.fieldCode }
                    if (match != null) {
                        // The loaded column object is kept and only its defaultValue is
                        // overwritten, so the rest of its definition comes from the fresh load.
                        match.defaultValue = restored.defaultValue
                        restoredList.add(match)
                    }
                }
                if (shouldResetDefaults) {
                    restoredList.forEach { it.defaultValue = "" }
                    KvStore.put(
                        AppPrefs.addScreenKey() + "_" + typeId,
                        GsonUtils.toJson(restoredList)
                    )
                    shouldResetDefaults = false
                }
            } else if (shouldResetDefaults) {
                shouldResetDefaults = false
            }

            // When nothing is saved, restoredList is empty and the engine is built with no fields.
            if (editable) {
                val frameLayout = requireView().findViewById<FrameLayout>(R.id.frameLayout)
                screenEngine =
                    ScreenEngine.create(frameLayout,restoredList, typeId,viewModel,this,null)

            }

        }catch (e:Exception){

        }



    }

    companion object {
        fun newInstance(
            filterRangeList: List<TableTemplate>,
            selectTypeId: Int,
            customerStatusList: List<SimpleChooseBean>?,
            selectedCustomerStatus: Int?,
            concatType: Int
        ): FilterScreenFragment {
            val fragment = FilterScreenFragment()
            val args = Bundle()
            // A List that is not an ArrayList casts to null here, and the lazy getter then reads
            // null back.
            args.putSerializable("filterRangeList", filterRangeList as? ArrayList<TableTemplate>)
            args.putInt("selectTypeId", selectTypeId)
            args.putSerializable("customerStatusList", customerStatusList as? ArrayList<SimpleChooseBean>)
            if (selectedCustomerStatus != null) {
                args.putInt("selectedCustomerStatus", selectedCustomerStatus)
            }
            args.putInt("concatType", concatType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_filter_screen
    override fun createViewModel(): FieldViewModel = ViewModelProvider(this).get(FieldViewModel::class.java)

    override fun onViewModelReady() {
        super.onViewModelReady()
        viewModel.attachments.observe(this) {
            restoreFields(it)
        }
    }

    override fun initViews() {
        // The columns arrive later through viewModel.attachments, which onViewModelReady observes
        // and routes into restoreFields.
        if (typeId > 0) {
            viewModel.loadPageColumnList(typeId)
        }


        val tvEdit = requireView().findViewById<TextView>(R.id.tv_edit)
        tvEdit.visibility = if (editable) View.VISIBLE else View.GONE



        val list = ArrayList<SimpleChooseBean>()
        filterRangeList?.forEach {
            list.add(SimpleChooseBean(it.id, it.tmpName))
        }
       // Each template becomes an id/name chip, and selectTypeId preselects one of them.
       requireView().findViewById<GridTitleRecyclerView>(R.id.rangeRecyclerView).setItems(list, selectTypeId)

        val isVipUser = CallPermissions.isVipUser()
        // Status chips need both a non-empty list and a VIP user; otherwise the grid is hidden.
        if (!customerStatusList.isNullOrEmpty() && isVipUser) {
           val customerStatusRecyclerView= requireView().findViewById<GridTitleRecyclerView>(R.id.customerStatusRecyclerView).apply {
                visibility = View.VISIBLE
            }

            customerStatusRecyclerView.setItems(customerStatusList, selectedCustomerStatus)
        } else {
           requireView().findViewById<GridTitleRecyclerView>(R.id.customerStatusRecyclerView).visibility = View.GONE
        }


       val concatTypeRecyclerView= requireView().findViewById<GridTitleRecyclerView>(R.id.concatTypeRecyclerView)

        // For non-VIP users the grid is hidden but still gets its items, so the confirm button
        // still reads a selection from it.
        concatTypeRecyclerView.visibility = if (isVipUser) View.VISIBLE else View.GONE

        concatTypeRecyclerView.setItems(OptionLists.conditionTypes() ,concatType)

    }

    override fun initData() {
        super.initData()

        // Rebuilds the engine from the saved definitions as stored, without matching them against
        // loaded columns or checking editable; a missing or blank entry leaves the current engine
        // in place.
        MessageEvents.addConfigEvent().observe(this) {
            val savedJson = KvStore.getString(AppPrefs.addScreenKey() + "_" + typeId)
            if (hasText(savedJson)){
                val fields = AppPrefs.parseFields(savedJson!!)
                val frameLayout = requireView().findViewById<FrameLayout>(R.id.frameLayout)
                screenEngine =  ScreenEngine.create(frameLayout, fields,typeId,viewModel,this,null)
            }


        }

        requireView().findViewById<TextView>(R.id.tv_edit)?.let {
            setOnClickDebounced(it) {
                ConfigScreenActivity.start(requireContext(), typeId)
            }

        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_reset)?.let {
            setOnClickDebounced(it) {

                // Each grid goes back to its first chip and the engine gets resetDecorations; the
                // settings saved in KvStore are not touched.
                requireView().findViewById<GridTitleRecyclerView>(R.id.rangeRecyclerView).selectFirst()
                requireView().findViewById<GridTitleRecyclerView>(R.id.concatTypeRecyclerView).selectFirst()
                requireView().findViewById<GridTitleRecyclerView>(R.id.customerStatusRecyclerView).selectFirst()

                screenEngine?.resetDecorations()
            }

        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_sure)?.let {
            setOnClickDebounced(it) {

                val  selectedId =  requireView().findViewById<GridTitleRecyclerView>(R.id.rangeRecyclerView).getSelectedId()
                // With no selection, or an id that matches no template, selectedData stays null
                // and no type tag is stored.
                val selectedData = filterRangeList?.firstOrNull { it.id == selectedId?.toInt() }
                // The chosen template is stored per typeId under the type-tag key.
                selectedData?.let { data ->
                    KvStore.put(
                        AppPrefs.typeTagKey() + "_" + typeId,
                        GsonUtils.toJson(data)
                    )
                }

                val selectCustomerId = requireView().findViewById<GridTitleRecyclerView>(R.id.customerStatusRecyclerView).getSelectedId()?.toInt() ?: -1
                val selectOptionType = requireView().findViewById<GridTitleRecyclerView>(R.id.concatTypeRecyclerView).getSelectedId()?.toInt()?:0
                onFilterConfirmed?.invoke(screenEngine?.collectValues(typeId),selectedData,selectCustomerId,selectOptionType)

            }

        }

    }





    override fun onDestroyView() {
        super.onDestroyView()
    }
}
