/*
 * Builds a vertical filter form inside the given FrameLayout from field definitions and later
 * gathers what the user entered. The constructor parses default data and creates one decoration
 * per field whose fieldProperty matches a DecorationType tag. It then clears the frame and adds
 * each decoration's view. Lifecycle events are forwarded to the decorations; collectValues reads
 * their inputs and saves the field list, and resetDecorations restores their defaults.
 */
package com.zendelia.rxk.table.screen

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.config.TableFieldConfig
import app.data.Department
import app.data.FieldDefinition
import app.logging2.LogSink
import app.message.AppPrefs
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.zendelia.rxk.R
import com.zendelia.rxk.table.FieldViewModel
import com.zendelia.rxk.table.screen.decoration.BaseFieldDecoration
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.ResourceUtils
import decoration.DecorationType

class ScreenEngine(
    private val frameLayout: FrameLayout,
    private val fieldList: ArrayList<FieldDefinition>?,
    val selectedId:Int?,
    val callBack: FieldViewModel?,
    private val lifecycleOwner: LifecycleOwner,
    private val onFieldChanged: ((FieldDefinition) -> Unit)?,
) {

    // 字段装饰类和字段的对应关系
    private val decorationMap: MutableMap<FieldDefinition, BaseFieldDecoration> = mutableMapOf()

    /**
     * createDecorations must run first, because createLayout only iterates the filled
     * decorationMap.
     */
    init {
        createDecorations()
        frameLayout.removeAllViews()
        createLayout()

        // An observer added late still receives catch-up events up to the current state, and each
        // event's target state goes to every decoration.
        lifecycleOwner.lifecycle.addObserver(object :LifecycleEventObserver{
            override fun onStateChanged(
                source: LifecycleOwner,
                event: Lifecycle.Event
            ) {
               decorationMap.forEach{
                   it.value.updateLifecycle(event.targetState)
               }
            }

        })
    }


    /**
     * 装饰类和数据字段数据绑定
     */
    private fun createDecorations() {
        fieldList?.forEach { fieldDef ->
            if (fieldDef.dataMark == 2) {
                LogSink.instance.logEvent("${fieldDef.fieldName}  ${fieldDef.fieldProperty}")
            }

            //拉取默认填写的值
            if (fieldDef.dataMark ==TableFieldConfig.DataSourceType.DEFAULT_DATA.code) {
                //拉取默认填写的值
                val defaultDataList = fieldDef.defaultData
                // A parameterized type lets Gson build a typed ArrayList of Department from the
                // defaultData JSON.
                val type = TypeToken.getParameterized(
                    java.util.ArrayList::class.java,
                    Department::class.java
                ).type
                //解析
                var departmentList = ArrayList<Department>()
                // A parse failure or a null result leaves the empty list, so these fields always
                // get a non-null dataList.
                try {
                    departmentList = GsonUtils.fromJson<ArrayList<Department>>(
                        defaultDataList,
                        type
                    )?:ArrayList<Department>()
                }catch (e: Exception){

                }

                //设置要填写的值
                fieldDef.dataList = departmentList
            }

            // Called for each field after any default data is attached and before its decoration
            // is created.
            onFieldChanged?.invoke(fieldDef)

            // 选找对应这个字段的 Decoration
            DecorationType.values().find { it.tag == fieldDef.fieldProperty }?.let {
                // Needs a public constructor taking Context, FieldDefinition and ScreenEngine;
                // without one, getConstructor throws out of init.
                val consturctor = it.decorationCls.getConstructor(Context::class.java, FieldDefinition::class.java, ScreenEngine::class.java)
                val decoration = consturctor.newInstance(frameLayout.context, fieldDef, this) as BaseFieldDecoration?
                decoration?.let {
                    // mutableMapOf keeps insertion order, so views follow fieldList order; a field
                    // equal to an earlier key replaces that key's decoration.
                    decorationMap[fieldDef] = it
                }
            }
        }
    }


    /**
     * 创建筛选表布局
     */
    private fun createLayout() {
        val linearLayout= LinearLayout(frameLayout.context)
        linearLayout.orientation =LinearLayout.VERTICAL
        linearLayout.dividerDrawable= ResourceUtils.getDrawable(R.drawable.screen_cell_divider)
        linearLayout.showDividers=LinearLayout.SHOW_DIVIDER_MIDDLE
        frameLayout.addView(linearLayout, FrameLayout.LayoutParams(-1, -2))

        val layoutParams = LinearLayout.LayoutParams(-1, -2)
        decorationMap.values.forEach { decoration ->
            val view=decoration.createView()
            // A decoration that returns no view stays in the map, so it is still reset and still
            // asked for its value.
            if (view!=null){
                linearLayout.addView(view, layoutParams)
            }
        }

    }

    fun collectValues(t:Int): java.util.ArrayList<HashMap<String, Any?>> {
        val map = ArrayList<HashMap<String, Any?>>()
        // 收集结果，键值
        decorationMap.entries.forEach { (field, decoration) ->
            // 有效数值才进行返回
            decoration.getInputValue()?.let {
                // For example, a field with id 7, a null property and input "A" adds {id=7,
                // condition="", value="A"}; null inputs add nothing.
                map.add(hashMapOf("id" to field.id, "condition" to (field.property?: ""), "value" to it))
            }
        }
        // 保存当前的字段列表
        val key = AppPrefs.addScreenKey() + "_" + t
        // Saved on every call, even when nothing was collected; with t = 3 the key is the
        // addScreenKey prefix followed by "_3".
        KvStore.put(key, GsonUtils.toJson(fieldList as ArrayList<*>))
        return map

    }

    /**
     * 重置，所有的筛选项都恢复默认状态
     */
    fun resetDecorations() {
        decorationMap.values.forEach {
            it.reset()
        }
    }

    companion object Factory2{
        /**
         * Only passes its arguments to the primary constructor in the same order.
         */
        fun create(
            frameLayout: FrameLayout,
            fieldList: ArrayList<FieldDefinition>?,
            selectedId: Int?,
            callback: FieldViewModel?,
            lifecycleOwner: LifecycleOwner,
            onFieldChanged: ((FieldDefinition) -> Unit)?,
        )=ScreenEngine(
            frameLayout,
            fieldList,
            selectedId,
            callback,
            lifecycleOwner,
            onFieldChanged,
        )
    }

}
