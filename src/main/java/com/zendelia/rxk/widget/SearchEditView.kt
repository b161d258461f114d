/*
 * A search box that reports keywords through the single callback set by configure(). Text reaches
 * that callback on three paths: the keyboard's search action, every text change when the
 * inputNotify attribute is on, and the clear button, which sends "" or null depending on
 * emitEmptyOnClear. The callback is null until configure() runs, so earlier events go nowhere.
 */
package com.zendelia.rxk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.addAfterTextChanged
import app.util.setOnClickDebounced
import app.util.setMaxLength
import app.util.toStringOrDefault
import com.blankj.utilcode.util.KeyboardUtils
import com.zendelia.rxk.R

class SearchEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    val viewCache = mutableMapOf<Int, View>()

    private var searchListener: ((String?) -> Unit)? = null

    /**
     * Chooses what the clear button sends: "" when true, null when false.
     */
    private var emitEmptyOnClear = true

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_search_edit_view, this, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchEditView)
        val length = typedArray.getInt(3, 50)
        val hint = typedArray.getString(2)
        val focusable = typedArray.getBoolean(1, true)
        val inputNotify = typedArray.getBoolean(0, false)
        typedArray.recycle()
        val clear = findViewById<ImageView>(R.id.clear)
        // Visibility follows the trimmed text, so input made only of spaces keeps the clear button
        // hidden.
        searchEdit?.addAfterTextChanged { input ->
            val text = input.trim()
            clear.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        }
        searchEdit?.setMaxLength(length)
        searchEdit?.setHint(hint.toStringOrDefault())
        searchEdit?.isFocusable = focusable
        searchEdit?.setOnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
        }
        // With this on, clearing also fires the callback from setText("") first, so the callback
        // gets "" and then the clear handler's own value.
        if (inputNotify) {
            searchEdit?.addAfterTextChanged {
                searchListener?.invoke(it.toString().trim())
            }
        }
        clear.setOnClickDebounced {
            searchEdit?.setText("")
            if (emitEmptyOnClear) {
                searchListener?.invoke("")
            } else {
                searchListener?.invoke(null)
            }
        }
    }

    /**
     * This is looked up on every access rather than stored, searching the first child, which is
     * the root inflated in init.
     */
    val searchEdit: EditText? get() = getChildAt(0)?.findViewById(R.id.searchEdit)

    val searchKeyword get() = searchEdit?.text.toStringOrDefault()

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchListener?.invoke(v.text.toString().trim())
            KeyboardUtils.hideSoftInput(this@SearchEditView)
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs afterwards.
        return false
    }

    fun configure(
        hint: String? = null,
        emitEmptyOnClear: Boolean = true,
        listener: ((String?) -> Unit)? = null
    ) {
        // A null or empty hint also clears any hint set from the XML attribute.
        if (hint.isNullOrEmpty()) {
            searchEdit?.setHint("")
        } else {
            searchEdit?.setHint(hint)
        }
        searchListener = listener
        this.emitEmptyOnClear = emitEmptyOnClear
    }
}
