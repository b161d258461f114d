package click

import android.view.View

/**
 * 点击宿主：Activity/Fragment 自身就是 View.OnClickListener，可按 View 或 id 批量设置点击监听。
 */
interface ClickListenerHost : View.OnClickListener {

    fun <V : View> findViewById(id: Int): V

    fun setClickListenerForViews(listener: View.OnClickListener, vararg views: View) =
        ClickHelper.setClickListenerForViews(this, listener, *views)

    fun setClickListenerForIds(listener: View.OnClickListener, vararg ids: Int) =
        ClickHelper.setClickListenerForIds(this, listener, *ids)
}
