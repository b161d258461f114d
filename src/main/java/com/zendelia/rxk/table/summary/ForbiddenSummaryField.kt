/*
 * Text field that can never be edited: its init sets forbid on the shared FieldDefinition, so
 * writeable() returns false.
 */
package com.zendelia.rxk.table.summary

import android.content.Context
import app.data.FieldDefinition

/**
 * 文本类型的字段，框架内禁止任何编辑输入
 */
class ForbiddenSummaryField(
    context: Context,
    field: FieldDefinition,
    engine: SummaryTableEngine,
) : TextSummaryField(context, field, engine) {

    init {
        //设定禁用标识，使得无法编辑
        field.forbid = true
    }
}
