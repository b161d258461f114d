/*
 * Builds a row of summary field views inside a LinearLayout from field definitions. create
 * constructs the engine and calls init, which builds the row and then forwards each lifecycle
 * event's target state to every field. The build keeps at most maxDigestColumns definitions and
 * parses default data into each definition's dataList. It then creates a field instance by
 * reflection from the matching summary type and lays the views out with equal weight.
 * loadHistoryData relies on that build having run, since it only reaches fields that already
 * exist.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.zendelia.rxk.table.FieldViewModel
import app.config.TableFieldConfig
import app.data.Department
import app.data.FieldDefinition

class SummaryTableEngine(
    private val frameLayout: LinearLayout,
    private val config: List<FieldDefinition>?,
    private val maxDigestColumns: Int = 4,
    val clickableCallback: ((String) -> Boolean)? = null,
    val goneWithoutChild: Boolean = true,
    val viewModel: FieldViewModel?,
    val lifecycleOwner: LifecycleOwner,
    val mainTableType: Int? = null,
    val submitCallback: ((HashMap<String, Any?>) -> Unit)? = null,
) {
    /**
     * Live field instances. On each rebuild they are replaced, after the old ones are moved to
     * DESTROYED.
     */
    private val mDecorations = mutableListOf<AbstractSummaryField>()

    private fun buildDigestTable() {
        // Only the first maxDigestColumns fields are shown
        val fixDigestConfig = config.let {
            if (it.isNullOrEmpty()) arrayListOf<FieldDefinition>()
            else if (it.size > maxDigestColumns) it.subList(0, maxDigestColumns)
            else it
        }
        createDigestTable(fixDigestConfig)
    }

    private fun createDigestTable(fieldList: List<FieldDefinition>) {
        mDecorations.forEach {
            it.updateLifecycle(Lifecycle.State.DESTROYED)
        }
        mDecorations.clear()
        val context = frameLayout.context
        fieldList.forEach {
            // Only for the default-data source type is defaultData parsed as a JSON list of
            // Department. The result overwrites dataList, and JSON that fails to parse leaves an
            // empty list.
            if (it.dataMark == TableFieldConfig.DataSourceType.DEFAULT_DATA.code) {
                var dataList = arrayListOf<Department>()
                try {
                    dataList = GsonUtils.fromJson<ArrayList<Department>>(
                        it.defaultData,
                        TypeToken.getParameterized(
                            ArrayList::class.java,
                            Department::class.java
                        ).type
                    )
                } catch (e: Exception) {
                    // unparsable default data leaves the list empty
                }
                it.dataList = dataList
            }

            // The matching type's class needs a public constructor taking (Context,
            // FieldDefinition, SummaryTableEngine), or getConstructor throws. A definition whose
            // property matches no tag is skipped.
            val fieldDecoration = TableFieldConfig.SummaryType.values().find { type ->
                type.tag == it.fieldProperty
            }?.decorationCls?.getConstructor(
                Context::class.java,
                FieldDefinition::class.java,
                SummaryTableEngine::class.java
            )?.newInstance(context, it, this)

            if (fieldDecoration != null) mDecorations.add(fieldDecoration)
        }

        // With no fields and goneWithoutChild set, the container is hidden and its old views are
        // left in place.
        if (mDecorations.isEmpty() && goneWithoutChild) {
            frameLayout.visibility = View.GONE
            return
        }

        frameLayout.visibility = View.VISIBLE

        frameLayout.removeAllViews()
        mDecorations.forEach {
            val fieldView = it.initField()
            // A field whose initField returns null gets no slot in the row.
            fieldView?.let {
                // Width 0 with weight 1 splits the row evenly; with four fields, each gets a
                // quarter.
                val params = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.weight = 1f
                params.gravity = Gravity.CENTER
                frameLayout.addView(fieldView, params)

            }
        }
    }

    private fun init() = this.also {
        buildDigestTable()
        // The observer reads mDecorations at each event, so every current field receives the
        // event's target state.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            mDecorations.forEach { it.updateLifecycle(event.targetState) }
        })
    }

    @Suppress("UNCHECKED_CAST")
    fun loadHistoryData(historyData: HashMap<String, *>) = this.also {
        mDecorations.forEach {
            it.loadHistoryData(historyData as HashMap<String, Any?>)
        }
    }

    companion object {
        fun create(
            container: LinearLayout,
            fields: List<FieldDefinition>?,
            maxDigestColumns: Int = 4,
            clickableCallback: ((String) -> Boolean)? = null,
            goneWithoutChild: Boolean = true,
            viewModel: FieldViewModel?,
            lifecycleOwner: LifecycleOwner,
            mainTableType: Int? = null,
            submitCallback: ((HashMap<String, Any?>) -> Unit)? = null,
        ) = SummaryTableEngine(
            container,
            fields,
            maxDigestColumns,
            clickableCallback,
            goneWithoutChild,
            viewModel,
            lifecycleOwner,
            mainTableType,
            submitCallback
        ).init()
    }

}
