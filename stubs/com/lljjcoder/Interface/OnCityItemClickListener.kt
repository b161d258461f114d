// Stand-in for CityPicker's OnCityItemClickListener: told the chosen province, city and district
// (null below the picker's depth), or that the picker was cancelled.
package com.lljjcoder.Interface

import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean

abstract class OnCityItemClickListener {
    open fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {}

    open fun onCancel() {}
}
