// Stand-in for CityPicker (com.zaaach.citypicker, not served): a city.
package com.zaaach.citypicker.model

open class City(val name: String, val province: String, val code: String)
