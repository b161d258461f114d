/*
 * Reuses PersonSelectView unchanged, except that it reports multiple choice as allowed for the
 * same context, field and engine.
 */
package com.zendelia.rxk.table.screen.decoration

import android.content.Context
import app.data.FieldDefinition
import com.zendelia.rxk.table.screen.ScreenEngine

/**
 * 多选选择框
 */
class MultiCascadeSelectField(context: Context, field: FieldDefinition, engine: ScreenEngine) :
    PersonSelectView(context, field, engine) {
    override fun isMultipleChoice(): Boolean {
        return true
    }
}
