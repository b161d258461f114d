package guide

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * 新手引导气泡：把引导视图显示在锚点视图下方，点击外部不消失
 */
class GuidePopup(private val activity: Activity) {

    private var popup: PopupWindow? = null
    private var anchor: View? = null
    private var offset = 0

    val isShowing: Boolean get() = popup?.isShowing == true

    /** 准备引导视图；offset 为与锚点的纵向间距（px） */
    fun setup(anchor: View, offset: Float, content: View): GuidePopup? = attach(anchor, offset.toInt(), content)

    fun attach(anchor: View, offset: Int, content: View): GuidePopup? {
        if (activity.isFinishing) return null
        this.anchor = anchor
        this.offset = offset
        popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = false
            isFocusable = false
        }
        return this
    }

    fun show() {
        val view = anchor ?: return
        if (activity.isFinishing || view.windowToken == null) return
        popup?.showAsDropDown(view, 0, offset)
    }

    /** 关闭引导；原先正在显示时返回 true */
    fun dismiss(): Boolean {
        val shown = isShowing
        popup?.dismiss()
        return shown
    }
}
