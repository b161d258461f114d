/*
 * Abstract base for one field widget on a screen. Subclasses build its view, clear it and report
 * its value. It is also a LifecycleOwner whose registry starts in STARTED, and callers can move it
 * with updateLifecycle.
 */
package com.zendelia.rxk.table.screen.decoration

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.data.FieldDefinition
import com.zendelia.rxk.table.screen.ScreenEngine

abstract class BaseFieldDecoration(
    protected var context: Context,
    protected var field: FieldDefinition,
    protected var engine: ScreenEngine
) : LifecycleOwner {

    private val lifecycleRegistry by lazy {
        LifecycleRegistry(this)
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    init {
        // Reading lifecycleRegistry here forces the lazy registry to be created at construction,
        // so the owner is already STARTED before anyone observes it.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    fun updateLifecycle(state: Lifecycle.State) {
        lifecycleRegistry.currentState = state
    }

    abstract fun createView(): View
    abstract fun reset()
    abstract fun getInputValue(): Any?
}
