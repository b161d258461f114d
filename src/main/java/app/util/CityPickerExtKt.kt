/*
 * Shows a CityPickerView with a fixed house style, using reflection on its private fields. If the
 * picker has no config yet, a styled default is built from wheelType and installed. The picker is
 * then shown, and its title TextView is made bold. The title step runs after showCityPicker, and
 * its cast to TextView needs mTvTitle to be non-null at that point.
 */
package app.util

import android.graphics.Typeface
import android.widget.TextView
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.zendelia.rxk.R

/**
 * 地址选择器样式刷
 */
fun CityPickerView.showStyledCityPicker(wheelType: CityConfig.WheelType) {
    val clsConfig = CityPickerView::class.java
    // getDeclaredField throws NoSuchFieldException if CityPickerView has no field named config.
    val configCityPicker = clsConfig.getDeclaredField("config")
    configCityPicker.isAccessible = true
    // A default is built only when no config was set before, so a config the caller set earlier is
    // kept and wheelType is ignored in that case.
    if (configCityPicker.get(this) == null) {
        // The default preselects 四川省/成都市/高新区 and draws each row with the item_city layout and its
        // item_city_name_tv text view.
        val cityConfig = CityConfig.Builder()
            .setCityWheelType(wheelType)
            .title("请选择地区") //标题
            .titleTextSize(16) //标题字体大小
            .titleTextColor("#303542") //标题字体颜色
            .titleBackgroundColor("#FFFFFF") //标题背景颜色
            .confirTextColor("#6192CD") //确定按钮字体颜色
            .confirmText("确定") //确定按钮文字
            .confirmTextSize(14) //确定按钮字体大小
            .cancelTextColor("#A0A4AF") //取消按钮字体颜色
            .cancelText("取消") //取消按钮文字
            .cancelTextSize(14) //取消按钮字体大小
            .showBackground(true) //是否显示半透明背景
            .visibleItemsCount(7) //显示item个数
            .province("四川省")
            .city("成都市")
            .district("高新区")
            .provinceCyclic(false) //省份滚轮是否可以循环滚动
            .cityCyclic(false) //城市滚轮是否可以循环滚动
            .districtCyclic(false) //区县滚轮是否循环滚动
            .setCustomItemLayout(R.layout.item_city) //自定义item的布局
            .setCustomItemTextViewId(R.id.item_city_name_tv) //自定义item布局里面的textViewid
            .drawShadows(true) //滚轮显示模糊效果
            .setLineColor("#E6E7E8") //中间横线的颜色
            .setLineHeigh(1) //中间横线的高度
            .setShowGAT(true) //设置是否显示港澳台数据
            .build()
        setConfig(cityConfig)
    }
    showCityPicker()
    val clsTvTitle = CityPickerView::class.java
    val field = clsTvTitle.getDeclaredField("mTvTitle")
    field.isAccessible = true
    (field.get(this) as TextView).typeface = Typeface.DEFAULT_BOLD
}
