/*
 * Listener helpers for EditText, RadioGroup, SeekBar, ViewPager2 and plain View, each with a
 * top-level form and a @JvmName extension that delegates to it. The debounced text watcher and
 * debounced click both schedule work through postDelayedWithLifecycle, which records the runnable
 * with RunnableLifecycle under the view before posting it. cancelPendingRunnables calls
 * RunnableLifecycle.clearCallbacks for the same view, and the text watcher calls it before every
 * new post.
 */
package app.util

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewParent
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zendelia.rxk.lifecycle.RunnableLifecycle
import kotlin.math.roundToInt

/**
 * 添加文本修改监听
 */
fun addAfterTextChanged(text: EditText, after: (String) -> Unit) {
    text.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // A null Editable becomes the string "null" through Kotlin's nullable toString.
            after.invoke(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    })
}

@JvmName("addAfterTextChangedOf")
fun EditText.addAfterTextChanged(after: (String) -> Unit) = addAfterTextChanged(this, after)

/**
 * 给输入框输入添加监听防抖
 * @param delay 输入延时
 * @param validator 验证输出不满足条件是直接回调
 * @param action 输入变化后的回调
 */
fun addDebouncedTextWatcher(
    text: EditText,
    delay: Long = 350L,
    validator: ((String) -> Boolean)? = null,
    action: ((String) -> Unit)?
) {
    text.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            // Runnables recorded for this EditText are cleared before the new text is handled, so
            // each edit restarts the wait for the latest text.
            text.cancelPendingRunnables()
            val str = editable.toString()
            // Text that passes the validator, or any text when there is no validator, is delivered
            // after the delay. Text that fails it is delivered at once, with nothing left pending.
            if (validator == null || validator.invoke(str)) {
                text.postDelayedWithLifecycle(delay) { action?.invoke(str) }
            } else {
                action?.invoke(str)
            }
        }
    })
}

@JvmName("addDebouncedTextWatcherOf")
fun EditText.addDebouncedTextWatcher(
    delay: Long = 350L,
    validator: ((String) -> Boolean)? = null,
    action: ((String) -> Unit)?
) = addDebouncedTextWatcher(this, delay, validator, action)

/**
 * 禁用过度滚动
 */
fun disableOverScroll(pager: ViewPager2) {
    try {
        // The first child is checked for RecyclerView before over-scroll is turned off on it. A
        // missing or different child is skipped, and exceptions are ignored.
        pager.getChildAt(0)?.also { child ->
            if (child is RecyclerView) {
                child.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            }
        }
    } catch (ignore: Exception) {
    }
}

@JvmName("disableOverScrollOf")
fun ViewPager2.disableOverScroll() = disableOverScroll(this)

/**
 * 获取距离屏幕顶端距离
 */
fun getAbsoluteTop(view: View): Int {
    // Adds the view's top to each ancestor's top minus that ancestor's scrollY, stopping at the
    // first parent that is not a View. For example, top 20 inside a parent with top 100 and
    // scrollY 30 under a root at 0 gives 90. Translations and the view's own scroll are not
    // counted.
    var totalViewTop: Float = view.top.toFloat()
    var parentView: ViewParent = view.parent
    while (parentView is View) {
        val currentParentView: View = parentView
        totalViewTop +=
            currentParentView.top - currentParentView.scrollY
        parentView = currentParentView.parent
    }
    return totalViewTop.roundToInt()
}

@JvmName("getAbsoluteTopOf")
fun View.getAbsoluteTop(): Int = getAbsoluteTop(this)

fun setOnCheckedId(group: RadioGroup, check: (Int) -> Unit) {
    group.setOnCheckedChangeListener { _, checkedId -> check.invoke(checkedId) }
}

@JvmName("setOnCheckedIdOf")
fun RadioGroup.setOnCheckedId(check: (Int) -> Unit) = setOnCheckedId(this, check)

/**
 * @param delay 防抖动时间
 */
fun setOnClickDebounced(view: View, delay: Long = 500L, click: (View) -> Unit) {
    view.setOnClickListener {
        // isClickable serves as the lock. After a click, the view stays unclickable for delay ms
        // and a posted runnable then restores it, so taps in between are ignored. A delay of 0 or
        // less never locks.
        if (view.isClickable) {
            click.invoke(view)
            if (delay > 0L) {
                view.isClickable = false
                view.postDelayedWithLifecycle(delay) { view.isClickable = true }
            }
        }
    }
}

@JvmName("setOnClickDebouncedOf")
fun View.setOnClickDebounced(delay: Long = 500L, click: (View) -> Unit) = setOnClickDebounced(this, delay, click)

/**
 * Uses the default 500 ms delay.
 */
fun View.setDebouncedClickListener(click: (View) -> Unit) = setOnClickDebounced(click = click)

/**
 * 获取焦点变化
 */
fun setOnFocusChanged(view: View, focus: (Boolean) -> Unit) {
    view.setOnFocusChangeListener { _, hasFocus -> focus.invoke(hasFocus) }
}

@JvmName("setOnFocusChangedOf")
fun View.setOnFocusChanged(focus: (Boolean) -> Unit) = setOnFocusChanged(this, focus)

/**
 * 滑动停留完毕后才回调
 */
fun setOnSeekStop(bar: SeekBar, stop: (Int) -> Unit) {
    bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = Unit
        override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit
        // Only the end of a drag reports progress, so changes made in code or without touch
        // tracking are not delivered.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            stop.invoke(seekBar.progress)
        }
    })
}

@JvmName("setOnSeekStopOf")
fun SeekBar.setOnSeekStop(stop: (Int) -> Unit) = setOnSeekStop(this, stop)

/**
 * 取消任务
 */
fun View.cancelPendingRunnables() {
    RunnableLifecycle.clearCallbacks(this)
}

fun View.postDelayedWithLifecycle(delay: Long, runnable: Runnable) {
    // The runnable is recorded for this view first and then posted, so cancelPendingRunnables can
    // reach it while it waits.
    RunnableLifecycle.addCallback(this, runnable)
    postDelayed(runnable, delay)
}

@JvmName("postDelayedWithLifecycleOf")
fun postDelayedWithLifecycle(view: View, delay: Long, runnable: Runnable) = view.postDelayedWithLifecycle(delay, runnable)
