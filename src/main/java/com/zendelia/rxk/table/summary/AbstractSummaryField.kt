/*
 * Base for one field row in a summary table. It lazily builds a CustomerSummaryView, fills it from
 * a history data map, and decides on each click whether the field may be edited. It also forwards
 * new values to the engine's submitCallback. Subclasses supply the click behaviour and may replace
 * the view factory or history parsing. Call loadHistoryData before clicks are expected to work,
 * because writeable() stays false until a processStatus has been loaded.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.config.TableFieldConfig
import app.data.FieldDefinition
import app.util.orDefault
import app.util.parseIntOrDefault
import app.util.setOnClickDebounced
import app.util.toStringOrDefault
import com.zendelia.rxk.util.OrderPermissions
import com.zendelia.rxk.widget.CustomerSummaryView
import nc.c_2

/**
 * 功能概述
 *
 * 1、承载一个字段对外暴露是个View，或者只是单纯的一个字段的展示。
 * 2、激进压缩，抽取公共代码，利用模板方法模式只暴露核心代码给子类来实现定制。
 *
 */


abstract class AbstractSummaryField (protected var context: Context, var field : FieldDefinition, protected var engine: SummaryTableEngine) :
    LifecycleOwner {

    private val _lifecycleRegistry: LifecycleRegistry by lazy { LifecycleRegistry(this) }

    override val lifecycle: Lifecycle get() {
        return _lifecycleRegistry
    }


    /**
     * Superclass init runs before subclass init blocks, so subclasses that register observers with
     * this owner already find it STARTED.
     */
    init {
        // 设置初始状态为STARTED
        _lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    /**
     * 当前字段的view,注意所有子类的管理
     */
    protected val fieldView : CustomerSummaryView ? by lazy {
        // Created on first access. When createDisplayField returns null, every fieldView?. call in
        // this class becomes a no-op and initField returns null.
        createDisplayField()?.also {
            it.setTitle(field.fieldName)
        }
    }

    /**
     * 创建字段展示用的view，子类可覆写
     */
    protected open fun createDisplayField(): CustomerSummaryView? {
        return CustomerSummaryView(context)
    }

    /**
     * Last raw value. It is set by parserHistoryData during loading and by onGetNewData on submit;
     * subclasses read it after loading.
     */
    protected var mHistoryValue: String = ""
    /**
     * Only set by loadHistoryData; while it is null, writeable() returns false.
     */
    private var mProcessStatus: Any? = null


    /**
     * 绑定字段view的点击，只有可写时才响应
     */
    fun initField(): View? {
        return fieldView?.also {
            // writeable() is evaluated at click time, so later loads or changes to the engine
            // callback take effect without rebinding.
            it.setOnClickDebounced { view ->
                if (writeable()) {
                    onFieldViewClick(view)
                }
            }
        }
    }


    /**
     * 控制生命周期状态的方法
     */
    fun updateLifecycle(state: Lifecycle.State) {
        // Lets the table owner move away from the STARTED state set in init; observers that
        // subclasses attached to this field follow it.
        _lifecycleRegistry.currentState = state
    }


    open fun loadHistoryData(inputData: HashMap<String, Any?>) {
        // 触发初始化数据加载
        val fieldCode = inputData[field.fieldCode]
        // The raw value is looked up by fieldCode and passed through parserHistoryData, which
        // subclasses may override, with "-" given as the fallback text.
        fieldView?.setInfo(parserHistoryData(fieldCode.toStringOrDefault()).orDefault("-"))
        // Status comes from the same map under the fixed key processStatus.
        mProcessStatus = inputData["processStatus"]
    }




    /**
     * 对外方法
     * 是否能够编辑
     */
    fun writeable(): Boolean {
        // Checks run in order and the first failing one returns false. The engine callback must
        // return exactly true, and a missing callback fails. The status must parse to an Int
        // accepted by OrderPermissions. Forbid must be unset. Then the field's own setting
        // decides.
        val checkable = engine.clickableCallback?.invoke(field.fieldCode)
        if (checkable != true)
            return false
        val intProcessStatus =
            mProcessStatus?.toStringOrDefault()?.parseIntOrDefault() ?: return false

        if (!OrderPermissions.isOrderEditable(intProcessStatus))
            return false

        //1 是否在设置中强制了禁用  禁用的优先级高于改需求
        if (field.forbid)
            return false

        //2、如果是引用字段，是否在设置中开启了引用
        if (TableFieldConfig.isReferenceField(field)) {
            // Reference fields are editable only when their parsed setting has needRequest 1; a
            // null setting means not editable. Example: detailEditFlag 1 does not help a reference
            // field whose needRequest is 0.
            field.parseSetting()?.run {
                return this.needRequest == 1
            } ?: return false
        } else {
            //3、如果是普通字段，是否在设置中开启了编辑
            return field.detailEditFlag == 1
        }
    }

    /**
     * 字段是否必写
     */
    fun mustWrite(): Boolean = field.writeFlag == 1

    /**
     * 获取到新的数据：记录提交值，更新当前view，并通过submitCallback提交
     */
    fun onGetNewData(displayValue: String, submitValue: String) {
        // Stored before submitting, so mHistoryValue matches what the engine receives. The view is
        // updated even when no submitCallback is set.
        mHistoryValue = submitValue
        fieldView?.setInfo(displayValue)
        engine.submitCallback?.let {
            val orderFiledValueMap = hashMapOf<String, Any?>()
            val fieldCode = field.fieldCode
            // Custom fields nest the value in a c_2 object under fieldCodeJsonStr. Other fields
            // put it at the top level, e.g. code amount and value 12 give {amount=12}.
            if (field.isCustomField) {// 自定义字段
                val fieldCodeJsonStr = c_2()
                fieldCodeJsonStr.put(fieldCode, submitValue)
                orderFiledValueMap["fieldCodeJsonStr"] = fieldCodeJsonStr
            } else
                orderFiledValueMap[fieldCode] = submitValue
            it.invoke(orderFiledValueMap)
        }
    }

    /**
     * 解析历史数据，返回用于展示的文本
     */
    open fun parserHistoryData(historyValue: String): String {
        // Base parsing shows the value unchanged and records it as mHistoryValue; overrides that
        // skip this leave mHistoryValue untouched.
        mHistoryValue = historyValue
        return historyValue
    }


    /**
     * 1、override字段的方法是框架的统一行为
     * 2、field所在行的点击，如果当前允许写，那么调用你覆写的现实dialog等逻辑，如果不允许当前
     * 不做任何事情
     */
    abstract fun onFieldViewClick(view:View)
}
