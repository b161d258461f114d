// Stand-in for CityPicker's CityConfig: how deep the picker goes, its texts and colours, the
// region shown first and whether Hong Kong, Macao and Taiwan are listed.
package com.lljjcoder.citywheel

class CityConfig private constructor(b: Builder) {
    val wheelType = b.wheelType
    val title = b.title
    val titleTextSize = b.titleTextSize
    val titleTextColor = b.titleTextColor
    val titleBackgroundColor = b.titleBackgroundColor
    val confirmText = b.confirmText
    val confirmTextColor = b.confirmTextColor
    val confirmTextSize = b.confirmTextSize
    val cancelText = b.cancelText
    val cancelTextColor = b.cancelTextColor
    val cancelTextSize = b.cancelTextSize
    val showBackground = b.showBackground
    val province = b.province
    val city = b.city
    val district = b.district
    val provinceCyclic = b.provinceCyclic
    val cityCyclic = b.cityCyclic
    val districtCyclic = b.districtCyclic
    val showGAT = b.showGAT

    enum class WheelType { PRO, PRO_CITY, PRO_CITY_DIS }

    class Builder {
        internal var wheelType = WheelType.PRO_CITY_DIS
        internal var title = ""
        internal var titleTextSize = 18
        internal var titleTextColor = "#000000"
        internal var titleBackgroundColor = "#FFFFFF"
        internal var confirmText = "确定"
        internal var confirmTextColor = "#0000FF"
        internal var confirmTextSize = 16
        internal var cancelText = "取消"
        internal var cancelTextColor = "#000000"
        internal var cancelTextSize = 16
        internal var showBackground = true
        internal var province = ""
        internal var city = ""
        internal var district = ""
        internal var provinceCyclic = true
        internal var cityCyclic = true
        internal var districtCyclic = true
        internal var showGAT = false

        fun setCityWheelType(type: WheelType) = apply { wheelType = type }
        fun title(text: String) = apply { title = text }
        fun titleTextSize(sp: Int) = apply { titleTextSize = sp }
        fun titleTextColor(color: String) = apply { titleTextColor = color }
        fun titleBackgroundColor(color: String) = apply { titleBackgroundColor = color }
        fun confirmText(text: String) = apply { confirmText = text }
        fun confirTextColor(color: String) = apply { confirmTextColor = color }
        fun confirmTextSize(sp: Int) = apply { confirmTextSize = sp }
        fun cancelText(text: String) = apply { cancelText = text }
        fun cancelTextColor(color: String) = apply { cancelTextColor = color }
        fun cancelTextSize(sp: Int) = apply { cancelTextSize = sp }
        fun showBackground(show: Boolean) = apply { showBackground = show }
        fun province(name: String) = apply { province = name }
        fun city(name: String) = apply { city = name }
        fun district(name: String) = apply { district = name }
        fun provinceCyclic(cyclic: Boolean) = apply { provinceCyclic = cyclic }
        fun cityCyclic(cyclic: Boolean) = apply { cityCyclic = cyclic }
        fun districtCyclic(cyclic: Boolean) = apply { districtCyclic = cyclic }
        fun setShowGAT(show: Boolean) = apply { showGAT = show }

        // The stand-in's wheels are platform NumberPickers with their own look, which these do not change.
        fun visibleItemsCount(count: Int) = this
        fun setCustomItemLayout(layout: Int) = this
        fun setCustomItemTextViewId(id: Int) = this
        fun drawShadows(draw: Boolean) = this
        fun setLineColor(color: String) = this
        fun setLineHeigh(height: Int) = this

        fun build() = CityConfig(this)
    }
}
