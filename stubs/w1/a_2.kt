// Stand-in for Android-PickerView's OptionsPickerBuilder (relocated): the settings of a picker of
// linked option lists, built into an OptionsPickerView.
package w1

import android.content.Context

class a_2(@JvmField val context: Context, @JvmField val listener: y1.OnOptionsSelectListener?) : PickerStyle() {

    /** setTitleText */
    fun o(text: String) = apply { title = text }

    /** setTitleBgColor */
    fun m(color: Int) = apply { titleBgColor = color }

    /** setTitleColor */
    fun l(color: Int) = apply { titleColor = color }

    /** setCancelColor */
    fun d(color: Int) = apply { cancelColor = color }

    /** setSubmitColor */
    fun k(color: Int) = apply { submitColor = color }

    /** setSubCalSize: the cancel and confirm text size, in sp */
    fun j(size: Int) = apply { buttonSize = size }

    /** setBgColor */
    fun c(color: Int) = apply { bgColor = color }

    /** setLineSpacingMultiplier: the wheels here keep their own row spacing. */
    fun h(spacing: Float) = this

    /** setContentTextSize, in sp */
    fun e(size: Int) = apply { contentSize = size }

    /** setTitleSize, in sp */
    fun n(size: Int) = apply { titleSize = size }

    /** setItemVisibleCount: the wheels here always show three rows. */
    fun f(count: Int) = this

    @JvmField var select1 = 0
    @JvmField var select2 = 0
    @JvmField var select3 = 0

    /** setSelectOptions: the rows chosen when the picker opens */
    fun i(option1: Int, option2: Int, option3: Int) = apply { select1 = option1; select2 = option2; select3 = option3 }

    /** setLayoutRes: a custom layout in place of the bar, handed to listener */
    fun g(res: Int, listener: y1.CustomListener) = apply { layoutRes = res; customListener = listener }

    /** isDialog: centred on the screen instead of at its bottom */
    fun isDialog(dialog: Boolean) = apply { centered = dialog }

    /** build, for options of any type */
    fun a(): OptionsPickerView<Any?> = OptionsPickerView(this)

    /** build */
    @JvmName("build")
    fun <T> a(): OptionsPickerView<T> = OptionsPickerView(this)
}
