/*
 * Helpers that adjust TextView and View settings: blocking text selection, appending or replacing
 * input filters, counting wrapped lines, placing compound drawables, setting HTML text and
 * margins, and choosing gravity from the line count. Each helper is a top-level function that
 * takes the view first, paired with an extension of the same name that delegates to it. The
 * extensions carry @JvmName because both forms would otherwise compile to the same static
 * signature in one file class. getLimitedLineCount relies on the private buildStaticLayout, which
 * copies the view's wrapping settings into a StaticLayout. The margin setters cast the view's
 * layout params to MarginLayoutParams.
 */
package app.util

import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.InputFilter
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.view.ActionMode
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * 禁用TextView的选中
 */
fun disableTextSelection(view: TextView) {
    // Selection is blocked along several paths: the long-click listener consumes the event, the
    // long-click and selectable flags are turned off, and onCreateActionMode returns false so no
    // selection action mode starts. An exception is printed and swallowed, and any steps already
    // done stay in effect.
    try {
        view.setOnLongClickListener { true }
        view.isLongClickable = false
        view.setTextIsSelectable(false)
        view.customSelectionActionModeCallback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                return false
            }

            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
                return false
            }

            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
                return false
            }

            override fun onDestroyActionMode(mode: ActionMode) = Unit
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

/**
 * Without a distinct JVM name, this extension and the function above would both compile to a
 * static method taking a TextView and clash.
 */
@JvmName("disableTextSelectionOf")
fun TextView.disableTextSelection() = disableTextSelection(this)

/**
 * 给输入框追加NoBlankInputFilter过滤器
 */
fun addFilter(view: TextView) {
    // Builds an array one longer than the current filters, copies them in order and puts a new
    // NoBlankInputFilter in the last slot, so [f0, f1] becomes [f0, f1, NoBlankInputFilter]. Each
    // call appends another instance.
    view.filters = Array(view.filters.size + 1) { index ->
        if (index == view.filters.size) NoBlankInputFilter() else view.filters[index]
    }
}

@JvmName("addFilterOf")
fun TextView.addFilter() = addFilter(this)

/**
 * Lays out the view's full text at the given width using the view's paint, spacing, padding, break
 * and hyphenation settings, so lines wrap as they would in the TextView. A maxLines of -1 or lower
 * is passed on as Integer.MAX_VALUE.
 */
private fun buildStaticLayout(view: TextView, realWidth: Int): StaticLayout {
    var staticLayout: StaticLayout
    val builder = StaticLayout.Builder.obtain(
        view.text, 0, view.text.length, view.paint, realWidth
    ).setAlignment(Layout.Alignment.ALIGN_NORMAL)
        .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
        .setLineSpacing(view.lineSpacingExtra, view.lineSpacingMultiplier)
        .setIncludePad(view.includeFontPadding)
        .setBreakStrategy(view.breakStrategy)
        .setHyphenationFrequency(view.hyphenationFrequency)
        .setMaxLines(if (view.maxLines <= -1) Integer.MAX_VALUE else view.maxLines)
    // Justification mode exists on the layout builder only from API 26.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        builder.setJustificationMode(view.justificationMode)
    }
    // Ellipsizing is copied only when the view has no key listener, and the ellipsized width
    // equals the layout width.
    if (view.ellipsize != null && view.keyListener == null) {
        builder.setEllipsize(view.ellipsize).setEllipsizedWidth(realWidth)
    }
    staticLayout = builder.build()
    return staticLayout
}

/**
 * 获取View的真实行数
 */
fun getLimitedLineCount(view: TextView, width: Int): Int {
    // Compound padding covers padding plus compound drawables, so width 300 with 16 left and 40
    // right leaves 244 for text.
    val realWidth = width - view.compoundPaddingLeft - view.compoundPaddingRight
    val staticLayout = buildStaticLayout(view, realWidth)
    val lineCount = staticLayout.lineCount
    // The count is capped by maxLines: 5 wrapped lines with maxLines 3 gives 3, and with maxLines
    // -1 gives 5.
    return if (view.maxLines <= -1 || view.maxLines > lineCount) {
        lineCount
    } else {
        view.maxLines
    }
}

@JvmName("getLimitedLineCountOf")
fun TextView.getLimitedLineCount(width: Int): Int = getLimitedLineCount(this, width)

/**
 * 设置底部margin
 */
fun setBottomMargin(view: View, bottomMargin: Int) {
    // Nothing happens when layoutParams is null. The params object is changed in place and no
    // layout is requested here.
    view.layoutParams?.also {
        (it as ViewGroup.MarginLayoutParams).bottomMargin = bottomMargin
    }
}

@JvmName("setBottomMarginOf")
fun View.setBottomMargin(bottomMargin: Int) = setBottomMargin(this, bottomMargin)

/**
 * 设置图标
 */
fun setLeftDrawableRes(view: TextView, iconRes: Int) {
    // The drawable is resolved against the view's own context.
    setLeftDrawable(view, ContextCompat.getDrawable(view.context, iconRes))
}

@JvmName("setLeftDrawableResOf")
fun TextView.setLeftDrawableRes(iconRes: Int) = setLeftDrawableRes(this, iconRes)

/**
 * 设置图标
 */
fun setLeftDrawable(view: TextView, iconDrawable: Drawable?) {
    // A null drawable leaves the left slot unchanged. setCompoundDrawables uses the bounds as
    // given, so they are set to the drawable's minimum size. The other three slots are read back
    // from compoundDrawables (left, top, right, bottom) to keep them.
    iconDrawable?.also {
        it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
        view.setCompoundDrawables(
            it,
            view.compoundDrawables[1],
            view.compoundDrawables[2],
            view.compoundDrawables[3]
        )
    }
}

@JvmName("setLeftDrawableOf")
fun TextView.setLeftDrawable(iconDrawable: Drawable?) = setLeftDrawable(this, iconDrawable)

/**
 * 设置图标
 */
fun setRightDrawableRes(view: TextView, iconRes: Int) {
    setRightDrawable(view, ContextCompat.getDrawable(view.context, iconRes))
}

@JvmName("setRightDrawableResOf")
fun TextView.setRightDrawableRes(iconRes: Int) = setRightDrawableRes(this, iconRes)

/**
 * 设置图标
 */
fun setRightDrawable(view: TextView, iconDrawable: Drawable?) {
    // Unlike setLeftDrawable, a null drawable clears the right slot and keeps the others.
    if (iconDrawable == null) {
        view.setCompoundDrawables(
            view.compoundDrawables[0],
            view.compoundDrawables[1],
            null,
            view.compoundDrawables[3]
        )
    } else {
        iconDrawable.setBounds(0, 0, iconDrawable.minimumWidth, iconDrawable.minimumHeight)
        view.setCompoundDrawables(
            view.compoundDrawables[0],
            view.compoundDrawables[1],
            iconDrawable,
            view.compoundDrawables[3]
        )
    }
}

@JvmName("setRightDrawableOf")
fun TextView.setRightDrawable(iconDrawable: Drawable?) = setRightDrawable(this, iconDrawable)

/**
 * 设置图标
 */
fun setTopDrawableRes(view: TextView, iconRes: Int, width: Int? = null, height: Int? = null) {
    setTopDrawable(view, ContextCompat.getDrawable(view.context, iconRes), width, height)
}

@JvmName("setTopDrawableResOf")
fun TextView.setTopDrawableRes(iconRes: Int, width: Int? = null, height: Int? = null) =
    setTopDrawableRes(this, iconRes, width, height)

/**
 * 设置图标
 */
fun setTopDrawable(view: TextView, iconDrawable: Drawable?, width: Int?, height: Int?) {
    // A given width or height overrides the drawable's minimum size. A null drawable clears the
    // top slot, since null is passed on to setCompoundDrawables.
    iconDrawable?.setBounds(0, 0, width ?: iconDrawable.minimumWidth, height ?: iconDrawable.minimumHeight)
    view.setCompoundDrawables(
        view.compoundDrawables[0],
        iconDrawable,
        view.compoundDrawables[2],
        view.compoundDrawables[3]
    )
}

/**
 * 设置html文案
 */
fun setHtml(view: TextView, content: String) {
    // API 24 and above take an explicit mode; older releases use the single-argument overload.
    view.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(content)
    }
}

@JvmName("setHtmlOf")
fun TextView.setHtml(content: String) = setHtml(this, content)

/**
 * 设置左边margin
 */
fun setLeftMargin(view: View, leftMargin: Int) {
    // Same rule as the other margin setters: null params are skipped and only the left margin
    // field is changed.
    val params = view.layoutParams
    if (params != null) {
        (params as ViewGroup.MarginLayoutParams).leftMargin = leftMargin
    }
}

@JvmName("setLeftMarginOf")
fun View.setLeftMargin(leftMargin: Int) = setLeftMargin(this, leftMargin)

/**
 * 设置最大长度
 */
fun setMaxLength(view: TextView, maxLength: Int) {
    // Drops every existing LengthFilter and appends a single new one, so [A, LengthFilter(10), B]
    // with maxLength 20 becomes [A, B, LengthFilter(20)]. With no other filters, the result is
    // just the new LengthFilter.
    val filters = arrayListOf<InputFilter>()
    for (filter in view.filters) {
        if (filter !is InputFilter.LengthFilter) {
            filters.add(filter)
        }
    }
    view.filters = Array(filters.size + 1) { index ->
        if (filters.size == 0) InputFilter.LengthFilter(maxLength)
        else {
            if (index <= filters.size - 1) filters[index]
            else InputFilter.LengthFilter(maxLength)
        }
    }
}

@JvmName("setMaxLengthOf")
fun TextView.setMaxLength(maxLength: Int) = setMaxLength(this, maxLength)

/**
 * 设置右边margin
 */
fun setRightMargin(view: View, rightMargin: Int) {
    view.layoutParams?.also {
        (it as ViewGroup.MarginLayoutParams).rightMargin = rightMargin
    }
}

@JvmName("setRightMarginOf")
fun View.setRightMargin(rightMargin: Int) = setRightMargin(this, rightMargin)

/**
 * 设置自动居中
 */
fun setTextAutoGravity(view: TextView, text: String) {
    // The measurement waits for the next global layout pass, when view.width is known. The text is
    // applied only after gravity is chosen.
    val vto: ViewTreeObserver? = view.viewTreeObserver
    vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            try {
                // The width is clamped at 0, because a view with no size yet minus its padding
                // would give a negative layout width.
                val textWidth = maxOf(
                    0,
                    view.width - view.paddingLeft - view.paddingRight
                )
                //获取每一行的信息，如果只有一行，center 否则靠左
                val layout =
                    StaticLayout.Builder.obtain(text, 0, text.length, view.paint, textWidth).apply {
                        setAlignment(Layout.Alignment.ALIGN_NORMAL)
                        setIncludePad(view.includeFontPadding)
                        setLineSpacing(view.lineSpacingExtra, view.lineSpacingMultiplier)
                    }.build()
                // A single line is centred and two or more lines are aligned to the start, for
                // example a long label wrapping to 2 lines gets START.
                view.setGravity(if (layout.lineCount == 1) Gravity.CENTER else Gravity.START)
            } catch (_: Exception) {
            }
            // The text is set even if measuring threw. The listener then removes itself, so the
            // work runs once per call.
            view.text = text
            view.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }
    })
}

@JvmName("setTextAutoGravityOf")
fun TextView.setTextAutoGravity(text: String) = setTextAutoGravity(this, text)

/**
 * 设置上面margin
 */
fun setTopMargin(view: View, topMargin: Int) {
    // Null params are skipped; any other non-margin params type throws on the cast.
    view.layoutParams?.also {
        (it as ViewGroup.MarginLayoutParams).topMargin = topMargin
    }
}

@JvmName("setTopMarginOf")
fun View.setTopMargin(topMargin: Int) = setTopMargin(this, topMargin)
