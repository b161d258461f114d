// Stand-in for CityPicker's CityPickerView: a dialog with a province, a city and a district wheel
// (as deep as the config's wheel type), its regions read by init from the asset
// china_city_data.json: [{"id", "name", "cityList": [{"id", "name", "cityList": [{"id", "name"}]}]}],
// which the library ships; the stand-in's is stubs/com/lljjcoder/assets/ (a few provinces).
package com.lljjcoder.style.citypickerview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import org.json.JSONArray

class CityPickerView {
    private var context: Context? = null
    @Volatile
    private var provinces: List<ProvinceBean> = emptyList()
    private var config: CityConfig? = null
    private var listener: OnCityItemClickListener? = null
    private var mTvTitle: TextView? = null

    /** Loads the regions; callers may run it off the main thread. */
    fun init(context: Context) {
        this.context = context
        provinces = try {
            val json = context.assets.open("china_city_data.json").bufferedReader().use { it.readText() }
            parse(JSONArray(json)) { o, children ->
                ProvinceBean(o.getString("id"), o.getString("name"), parse(children) { c, districts ->
                    CityBean(c.getString("id"), c.getString("name"), parse(districts) { d, _ ->
                        DistrictBean(d.getString("id"), d.getString("name"))
                    })
                })
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun <T> parse(array: JSONArray?, make: (org.json.JSONObject, JSONArray?) -> T): List<T> =
        (0 until (array?.length() ?: 0)).map { array!!.getJSONObject(it).let { o -> make(o, o.optJSONArray("cityList")) } }

    fun setConfig(config: CityConfig) {
        this.config = config
    }

    fun setOnCityItemClickListener(listener: OnCityItemClickListener) {
        this.listener = listener
    }

    fun showCityPicker() {
        val context = context ?: return
        val config = config ?: CityConfig.Builder().build()
        val list = if (config.showGAT) provinces else provinces.filter { p -> GAT.none { p.name.contains(it) } }
        val depth = config.wheelType.ordinal + 1
        val dialog = Dialog(context)
        val wheels = LinearLayout(context)
        val pro = wheel(wheels, config.provinceCyclic)
        val city = if (depth > 1) wheel(wheels, config.cityCyclic) else null
        val dis = if (depth > 2) wheel(wheels, config.districtCyclic) else null
        fun cities() = list.getOrNull(pro.value)?.cityList.orEmpty()
        fun districts() = cities().getOrNull(city?.value ?: 0)?.cityList.orEmpty()
        fun fillDistricts() = dis?.let { fill(it, districts(), config.district) }
        fun fillCities() = city?.let { fill(it, cities(), config.city); fillDistricts() }
        fill(pro, list, config.province)
        fillCities()
        pro.setOnValueChangedListener { _, _, _ -> fillCities() }
        city?.setOnValueChangedListener { _, _, _ -> fillDistricts() }

        val bar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(Color.parseColor(config.titleBackgroundColor))
        }
        val cancel = text(context, config.cancelText, config.cancelTextColor, config.cancelTextSize)
        val title = text(context, config.title, config.titleTextColor, config.titleTextSize).apply { gravity = Gravity.CENTER }
        val confirm = text(context, config.confirmText, config.confirmTextColor, config.confirmTextSize)
        bar.addView(cancel)
        bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(confirm)
        mTvTitle = title
        cancel.setOnClickListener {
            dialog.dismiss()
            listener?.onCancel()
        }
        confirm.setOnClickListener {
            dialog.dismiss()
            listener?.onSelected(list.getOrNull(pro.value), city?.let { cities().getOrNull(it.value) },
                dis?.let { districts().getOrNull(it.value) })
        }
        dialog.setOnCancelListener { listener?.onCancel() }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(bar)
            addView(wheels)
        })
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (!config.showBackground) setDimAmount(0f)
        }
        dialog.show()
    }

    private fun wheel(parent: LinearLayout, cyclic: Boolean) = NumberPicker(parent.context).also {
        it.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        it.tag = cyclic
        parent.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    }

    /** Shows items on the wheel, selecting the one named first (or the first item). */
    private fun fill(wheel: NumberPicker, items: List<Any>, first: String) {
        wheel.displayedValues = null
        wheel.minValue = 0
        wheel.maxValue = maxOf(0, items.size - 1)
        wheel.displayedValues = if (items.isEmpty()) arrayOf("") else items.map { it.toString() }.toTypedArray()
        wheel.value = maxOf(0, items.indexOfFirst { it.toString() == first })
        wheel.wrapSelectorWheel = wheel.tag == true
    }

    private fun text(context: Context, text: String, color: String, sp: Int) = TextView(context).apply {
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setText(text)
        setTextColor(Color.parseColor(color))
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())
    }

    private companion object {
        val GAT = listOf("香港", "澳门", "台湾")
    }
}
