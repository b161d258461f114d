// Stand-in for CityPicker's beans: a province holds cities, a city holds districts; each has an
// id and a name, and shows as its name.
package com.lljjcoder.bean

class ProvinceBean(val id: String, val name: String, val cityList: List<CityBean>) {
    override fun toString() = name
}

class CityBean(val id: String, val name: String, val cityList: List<DistrictBean>) {
    override fun toString() = name
}

class DistrictBean(val id: String, val name: String) {
    override fun toString() = name
}
